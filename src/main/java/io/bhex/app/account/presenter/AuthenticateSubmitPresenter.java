/*
 * Fetches the current user's info, stores it through UserInfo.saveUserInfo and then passes the
 * same bean to the UI. Unlike the other presenters it shows no progress dialog. onFinish and
 * onError only defer to the base listener.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.LoginApi;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;

public class AuthenticateSubmitPresenter extends BasePresenter<AuthenticateSubmitPresenter.AuthenticateSubmitUI> {

    public void getUserInfo(){
        LoginApi.GetUserInfo(new SimpleResponseListener<UserInfoBean>(){
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                super.onSuccess(userInfoBean);
                // Because the save runs before requestUserInfoSuccess, the stored user info is
                // already updated when the UI is notified. Nothing is saved or shown if the check
                // fails.
                if(CodeUtils.isSuccess(userInfoBean, true)){
                    UserInfo.saveUserInfo(userInfoBean);
                    getUI().requestUserInfoSuccess(userInfoBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public interface AuthenticateSubmitUI extends AppUI{
        void requestUserInfoSuccess(UserInfoBean bean);
    }
}
