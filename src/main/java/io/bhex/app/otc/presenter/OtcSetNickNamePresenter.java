/*
 * Sends the chosen nickname, with a progress dialog shown from onBefore to onFinish. On success it
 * shows a toast and finishes the hosting activity. On failure the page stays open so the user can
 * edit the name and retry.
 */
package io.bhex.app.otc.presenter;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.otc.OtcUserApi;

/**
 * 设置OTC昵称, 成功后关闭页面
 */
public class OtcSetNickNamePresenter extends BasePresenter<OtcSetNickNamePresenter.OtcSetNickNameUI> {

    public interface OtcSetNickNameUI extends AppUI {
    }

    /**
     * The nickname is passed as given; no trimming or empty check happens here.
     */
    public void setNickName(String nickName) {
        OtcUserApi.setNickName(nickName, new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(ResultResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    ToastUtils.showShort(getString(R.string.string_otc_submit_success));
                    getActivity().finish();
                }
            }
        });
    }
}
