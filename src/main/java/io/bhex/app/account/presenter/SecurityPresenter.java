/*
 * Fetches the user's info, which carries the binding status, stores it through
 * UserInfo.saveUserInfo and passes it to the screen.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.LoginApi;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;

/**
 * 安全和隐私: 取用户信息(绑定状态), 保存后交给界面
 */
public class SecurityPresenter extends BasePresenter<SecurityPresenter.SecurityUI> {

    public interface SecurityUI extends AppUI {
        void getUserInfoSuccess(UserInfoBean userInfo);
    }

    public void getUserInfo() {
        LoginApi.GetUserInfo(new SimpleResponseListener<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    // The info is saved before the UI check, so the stored copy is refreshed even
                    // when the screen is already gone. Only the callback to the UI needs the UI to
                    // be non-null and alive.
                    UserInfo.saveUserInfo(response);
                    if (getUI() != null && getUI().isAlive()) {
                        getUI().getUserInfoSuccess(response);
                    }
                }
            }
        });
    }
}
