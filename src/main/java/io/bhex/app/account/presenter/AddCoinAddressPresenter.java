/*
 * Sends a new withdrawal address, with its extension and remark, for one token. After a success
 * code it shows a toast and finishes the activity.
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

/**
 * 添加提币地址: 保存成功后关闭
 */
public class AddCoinAddressPresenter extends BasePresenter<AddCoinAddressPresenter.AddCoinAddressUI> {

    public interface AddCoinAddressUI extends AppUI {
    }

    public void addAddress(String tokenId, String address, String addressExt, String remark) {
        AssetApi.RequestAddAddress(tokenId, address, addressExt, remark, UISafeKeeper.guard(getUI(), new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onSuccess(ResultResponse response) {
                super.onSuccess(response);
                // With a failed code the screen stays open with the input as typed, so the user
                // can correct it and save again.
                if (CodeUtils.isSuccess(response, true)) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_save_success));
                    getActivity().finish();
                }
            }
        }));
    }
}
