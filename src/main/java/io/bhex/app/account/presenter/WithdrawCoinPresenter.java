/*
 * Loads the withdrawable amount and fee of the screen's token, and submits withdrawals with their
 * second-step verification data. The token id always comes from the UI's getTokenId, so it must be
 * available by the first onResume. The quota is reloaded on every resume, such as after returning
 * from another screen. A successful withdrawal shows a toast and closes the activity.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.bean.QuotaInfoResponse;
import io.bhex.sdk.trade.bean.TwoVerifyBean;

/**
 * 提币页: 可提数量和手续费(每次显示时刷新), 带二次验证的提币
 */
public class WithdrawCoinPresenter extends BasePresenter<WithdrawCoinPresenter.WithdrawCoinUI> {

    public interface WithdrawCoinUI extends AppUI {
        String getTokenId();

        void showQuota(QuotaInfoResponse quota);
    }

    @Override
    public void onResume() {
        super.onResume();
        getQuota();
    }

    public void getQuota() {
        AssetApi.RequestQuotaInfo(getUI().getTokenId(), UISafeKeeper.guard(getUI(), new SimpleResponseListener<QuotaInfoResponse>() {
            @Override
            public void onSuccess(QuotaInfoResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    getUI().showQuota(response);
                }
            }
        }));
    }

    /**
     * The address, its extra part, the amount and twoVerifyBean go to the server as given, with no
     * local checks. A failed response leaves the screen open.
     */
    public void withdraw(String address, String addressExt, String amount, TwoVerifyBean twoVerifyBean) {
        AssetApi.RequestWithdraw(getUI().getTokenId(), address, addressExt, amount, twoVerifyBean, UISafeKeeper.guard(getUI(), new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onSuccess(ResultResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_withdraw_success));
                    getActivity().finish();
                }
            }
        }));
    }
}
