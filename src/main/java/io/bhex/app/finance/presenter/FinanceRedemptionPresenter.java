/*
 * Drives a redemption screen through the FinanceRedemptionUI view: getAsset loads the user's
 * holding for one token, and redeem submits a redemption of a product for a given amount. getAsset
 * makes no request for a guest and gives no feedback; it passes only accepted responses to
 * showAsset. redeem wraps its request in a progress dialog and, on an accepted response that
 * carries a record id, shows a toast and opens the result screen.
 */
package io.bhex.app.finance.presenter;

import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.utils.IntentUtils;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.finance.FinanceApi;
import io.bhex.sdk.finance.bean.FinanceAssetDetailResponse;
import io.bhex.sdk.finance.bean.FinanceBean;
import io.bhex.sdk.finance.bean.FinanceRecordBeanResponse;

public class FinanceRedemptionPresenter extends BasePresenter<FinanceRedemptionPresenter.FinanceRedemptionUI> {

    /**
     * Returns before any request when the user is not logged in, so showAsset is never called and
     * the view keeps what it already shows.
     */
    public void getAsset(String tokenId){
        if(!UserInfo.isLogin()) return;
        FinanceApi.financeAssetDetail(tokenId, new SimpleResponseListener<FinanceAssetDetailResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(FinanceAssetDetailResponse response) {
                super.onSuccess(response);
                // Only a response that CodeUtils.isSuccess accepts reaches the view; any other
                // code, or a network error, ends here with no change on screen.
                if(CodeUtils.isSuccess(response)){
                    getUI().showAsset(response);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    /**
     * financeBean must be non-null, because its id is read before the request is built; amount is
     * sent as the string it was given.
     */
    public void redeem(FinanceBean financeBean, String amount){
        FinanceApi.financeRedeem(financeBean.getId(), amount, new SimpleResponseListener<FinanceRecordBeanResponse>(){
            @Override
            public void onBefore() {
                super.onBefore();
                // Paired with the dismiss in onFinish below, so the dialog covers the whole
                // request.
                getUI().showProgressDialog("","");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(FinanceRecordBeanResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response,true)){
                    // The result screen is opened by record id, so a response that is accepted but
                    // has no id gets the data-exception toast instead of navigation.
                    if(!TextUtils.isEmpty(response.getRecordId())){
                        ToastUtils.showShort(getActivity(),getString(R.string.string_finance_redeem_success));//"赎回成功"
                        // The orders list opens this same screen with true and an empty rate; here
                        // it gets false, the product's seven-year rate and the new record id.
                        IntentUtils.goFinanceResult(getActivity(), false, financeBean.getSevenYearRate(), response.getRecordId());
                    }else{
                        ToastUtils.showShort(getActivity(),getString(R.string.string_data_exception));//数据异常
                    }

                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    /**
     * The progress dialog methods called on getUI() in redeem come from AppUI or its supertypes;
     * this interface adds only showAsset.
     */
    public interface FinanceRedemptionUI extends AppUI{
        void showAsset(FinanceAssetDetailResponse financeAssetDetailResponse);
    }
}
