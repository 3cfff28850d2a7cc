/*
 * Drives sign-up in two calls that must run in order. sendVerifyCode sends the captcha token with
 * the account; on success it stores the returned order id and starts a 60-second countdown on the
 * code button. register then checks the form fields one by one and sends the account, both
 * passwords, the order id and the typed code. The order id is the state the two calls share, and
 * register refuses to run while it is still empty. The timer runs until it finishes or the
 * presenter is destroyed.
 */
package io.bhex.app.account.presenter;

import android.os.CountDownTimer;
import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.view.InputView;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.AccountInfoApi;
import io.bhex.sdk.account.LoginApi;
import io.bhex.sdk.account.bean.OrderParamResponse;
import io.bhex.sdk.account.bean.RegisterRequestBean;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.account.bean.VerifyFirstRequest;

/**
 * Sign-up by email or mobile: the code sent after the captcha, then the account with its
 * password; the server logs the new account in.
 */
public class RegisterPresenter extends BasePresenter<RegisterPresenter.RegisterUI> {

    /**
     * Empty until a code has been sent successfully. A later successful send replaces it with the
     * newer id.
     */
    private String orderId = "";

    /**
     * Counts 60 seconds in 1-second ticks. Each tick shows the whole seconds left followed by the
     * after_second text; for example, 59999 ms / 1000 = 59. On finish the button is enabled again
     * and gets its normal label back.
     */
    private CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getUI().setAuthTv((millisUntilFinished / 1000) + getString(R.string.after_second));
        }

        @Override
        public void onFinish() {
            getUI().setAuthTvStatus(true);
            getUI().setAuthTv(getString(R.string.string_get_auth_code));
        }
    };

    public interface RegisterUI extends AppUI {
        void setAuthTvStatus(boolean enable);

        void setAuthTv(String value);

        void registerSuccess();
    }

    public void sendVerifyCode(boolean isEmail, String mobileCode, InputView accountInput, String token) {
        String account = accountInput.getInputString();
        // An empty account is reported on the account field itself, and no request is sent.
        if (TextUtils.isEmpty(account)) {
            accountInput.setError(getString(isEmail ? R.string.input_email : R.string.input_phone_number));
            return;
        }
        accountInput.setError("");
        VerifyFirstRequest request = new VerifyFirstRequest();
        request.bEmail = isEmail;
        request.account = account;
        request.mobileCode = mobileCode;
        request.token = token;
        request.captcha_id = "YOUR_CAPTCHA_ID";
        AccountInfoApi.RequestVerifyFirstForSignUp(request, new SimpleResponseListener<OrderParamResponse>() {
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
            public void onSuccess(OrderParamResponse response) {
                super.onSuccess(response);
                // Only a successful response on a live UI stores the order id, disables the button
                // and starts the timer. A failed send leaves the button usable and keeps any
                // earlier order id.
                if (CodeUtils.isSuccess(response, true) && getUI().isAlive()) {
                    orderId = response.getOrderId();
                    getUI().setAuthTvStatus(false);
                    timer.start();
                }
            }
        });
    }

    /**
     * Validates in this order: account, password, matching repeat, code, then order id. The first
     * failure sets an error on its field and returns, and each passed check clears its own field's
     * error. A missing order id is reported on the code field, because there is no code to check
     * against until sendVerifyCode has succeeded.
     */
    public void register(boolean isEmail, String mobileCode, InputView accountInput, InputView pwdInput,
                         InputView pwd2Input, InputView codeInput) {
        String account = accountInput.getInputString();
        if (TextUtils.isEmpty(account)) {
            accountInput.setError(getString(isEmail ? R.string.input_email : R.string.input_phone_number));
            return;
        }
        accountInput.setError("");
        if (TextUtils.isEmpty(pwdInput.getInputString())) {
            pwdInput.setError(getString(R.string.input_pwd));
            return;
        }
        pwdInput.setError("");
        if (!pwdInput.getInputString().equals(pwd2Input.getInputString())) {
            pwd2Input.setError(getString(R.string.string_pwd_not_same));
            return;
        }
        pwd2Input.setError("");
        if (TextUtils.isEmpty(codeInput.getInputString())) {
            codeInput.setError(getString(R.string.input_verify));
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            codeInput.setError(getString(R.string.string_verify_code_invalid));
            return;
        }
        codeInput.setError("");
        RegisterRequestBean request = new RegisterRequestBean();
        request.isEmail = isEmail;
        request.account = account;
        request.mobileCode = mobileCode;
        request.password1 = pwdInput.getInputString();
        request.password2 = pwd2Input.getInputString();
        request.order_id = orderId;
        request.verify_code = codeInput.getInputString();
        // The invite code is always sent empty from here.
        request.invite_code = "";
        LoginApi.RequestSignUp(request, new SimpleResponseListener<UserInfoBean>() {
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
                    getUI().registerSuccess();
                }
            }
        });
    }

    /**
     * Cancels the countdown so that no tick or finish callback calls into the UI after the
     * presenter is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
