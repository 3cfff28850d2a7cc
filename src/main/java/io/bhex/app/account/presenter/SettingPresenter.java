/*
 * Logs the user out and closes the settings screen once the server confirms.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.account.LoginApi;

/**
 * 设置页: 退出登录
 */
public class SettingPresenter extends BasePresenter<SettingPresenter.SettingUI> {

    public interface SettingUI extends AppUI {
    }

    /**
     * 退出登录; 成功后(LoginApi已清除用户信息)关闭设置页
     */
    public void logout() {
        // The dialog opens before the call rather than in onBefore. onFinish closes it whatever
        // the outcome.
        getUI().showProgressDialog("", "");
        LoginApi.Logout(new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(ResultResponse response) {
                super.onSuccess(response);
                // A failed logout leaves the screen open. The activity is finished only on
                // success, while the UI is alive.
                if (response.isSuccess() && getUI().isAlive()) {
                    getActivity().finish();
                }
            }
        });
    }
}
