/*
 * Runs a log-in in two steps. loginVerify checks the input and sends the account, password and
 * captcha result. If the reply asks for a second factor, it opens the second-factor screen with
 * the reply's request id and bound methods. If not, it fetches the user info and reports success.
 * login then sends that request id with the chosen auth type, order id and code, and its reply
 * alone completes the log-in. Failures of either step reach the UI through loginFailed.
 */
package io.bhex.app.account.presenter;

import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.InputView;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.LoginApi;
import io.bhex.sdk.account.bean.BindBean;
import io.bhex.sdk.account.bean.LoginRequestBean;
import io.bhex.sdk.account.bean.LoginVerifyRequest;
import io.bhex.sdk.account.bean.UserInfoBean;

/**
 * Log-in: the account and password with the captcha's result (loginVerify); where the account
 * asks for a second step, the second-step screen opens and its code finishes the log-in (login).
 */
public class LoginPresenter extends BasePresenter<LoginPresenter.LoginUI> {

    public interface LoginUI extends AppUI {
        void loginSuccess();

        void loginFailed(String error);

        void hideKeyboard();

        void setAccount(String content);

        String getMobileCode();

        int getTwoVerifyRequestCode();
    }

    /**
     * The useMobile value is not used; switching only hides the keyboard.
     */
    public void switchSignupWay(boolean useMobile) {
        getUI().hideKeyboard();
    }

    /**
     * An account, a password and, in mobile mode, a country code are needed.
     */
    public boolean checkInputContentLegality(boolean bEmail, String mobileCode, InputView accountEdit, InputView pwdEdt) {
        if (TextUtils.isEmpty(accountEdit.getInputString()) || TextUtils.isEmpty(pwdEdt.getInputString())) {
            return false;
        }
        // For example, email mode with an account and a password passes even with an empty
        // mobileCode, while mobile mode with an empty mobileCode fails.
        return bEmail || !TextUtils.isEmpty(mobileCode);
    }

    public void loginVerify(final boolean bEmail, String mobileCode, InputView accountEdit, InputView pwdEdt, String token) {
        // Invalid input returns without a word; the UI gets no loginFailed call.
        if (!checkInputContentLegality(bEmail, mobileCode, accountEdit, pwdEdt)) {
            return;
        }
        final LoginVerifyRequest request = new LoginVerifyRequest();
        request.bEmail = bEmail;
        request.account = accountEdit.getInputString();
        request.pwd = pwdEdt.getInputString();
        request.mobileCode = mobileCode;
        request.captcha_response = token;
        request.captcha_id = "YOUR_CAPTCHA_ID";
        getUI().hideKeyboard();
        LoginApi.RequestLoginVerify(request, new SimpleResponseListener<BindBean>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", getString(R.string.string_loading_hint_text));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(BindBean response) {
                super.onSuccess(response);
                // Returns before any UI call if the screen closed during the request.
                if (!getUI().isAlive()) {
                    return;
                }
                // A failed code sends the reply's message to loginFailed, and the log-in stops
                // here.
                if (!CodeUtils.isSuccess(response, true)) {
                    getUI().loginFailed(response.getMsg());
                    return;
                }
                // The reply says which factors the account has bound (GA, mobile, email). These go
                // to the second-step screen with the request id, and its result comes back under
                // getTwoVerifyRequestCode.
                if (response.isNeed2FA()) {
                    // The second factor is the other way than the one used to log in.
                    IntentUtils.goTwoVerify(getActivity(), getUI().getTwoVerifyRequestCode(), "from_login",
                            response.getRequestId(), "", response.isBindGA(), response.isBindMobile(),
                            response.isBindEmail(), !bEmail);
                } else {
                    // With no second factor the first reply completes the log-in. The user info is
                    // fetched by account first, and the UI hears of success only after that call
                    // succeeds.
                    LoginApi.GetUserInfo(bEmail, request.account, new SimpleResponseListener<UserInfoBean>() {
                        @Override
                        public void onSuccess(UserInfoBean data) {
                            super.onSuccess(data);
                            if (getUI().isAlive()) {
                                getUI().loginSuccess();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                // Network or parsing errors report the throwable's message, which may be null.
                if (getUI().isAlive()) {
                    getUI().loginFailed(error.getMessage());
                }
            }
        });
    }

    /**
     * The second step: the code that the second-step screen returned.
     */
    public void login(boolean bEmail, String mobileCode, InputView accountEdit, InputView pwdEdt, String token,
                      String requestId, String authType, String orderId, String verifyCode) {
        // Only the mode flag, the account and the second-step fields are sent; the password,
        // mobile code and captcha token are not part of this request.
        LoginRequestBean request = new LoginRequestBean();
        request.bEmail = bEmail;
        request.account = accountEdit.getInputString();
        request.requestId = requestId;
        request.authType = authType;
        request.orderId = orderId;
        request.verifyCode = verifyCode;
        // The progress dialog is shown in onBefore and dismissed in onFinish around this request.
        LoginApi.RequestLogin(request, new SimpleResponseListener<UserInfoBean>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", getString(R.string.string_loading_hint_text));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(UserInfoBean response) {
                super.onSuccess(response);
                if (getUI().isAlive()) {
                    getUI().loginSuccess();
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                if (getUI().isAlive()) {
                    getUI().loginFailed(error.getMessage());
                }
            }
        });
    }
}
