/*
 * Sends a verification code for the fund password, keeps the order id from the reply, and submits
 * the new password with that id and the typed code. A 60-second countdown keeps the send button
 * disabled while it runs and enables it again at the end. The countdown starts only after a
 * successful send and is cancelled in onDestroy. sendVerifyCode must succeed before
 * setFinancePasswd; otherwise the initial order id is sent.
 */
package io.bhex.app.account.presenter;

import android.os.CountDownTimer;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.view.InputView;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.security.SecurityApi;
import io.bhex.sdk.security.bean.OrderIdParamResponse;

/**
 * 设置或修改资金密码: 验证码发到账户的邮箱(没有邮箱时发到手机), 与两次密码一起提交
 */
public class FinancePasswdPresenter extends BasePresenter<FinancePasswdPresenter.FinancePasswdUI> {

    /**
     * Replaced by each successful send, so the order id of the latest code is the one submitted.
     */
    private String orderId = "";

    public interface FinancePasswdUI extends AppUI {
        void setAuthTv(String statusStr);

        void setAuthTvStatus(boolean hasEnabled);
    }

    public void sendVerifyCode(boolean isEmail) {
        SecurityApi.sendFundVerifyCode(isEmail, true, new SimpleResponseListener<OrderIdParamResponse>() {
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
            public void onSuccess(OrderIdParamResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    orderId = response.getOrderId();
                    // Marks the send button as not enabled before the countdown starts, so no
                    // second send can begin while it runs.
                    getUI().setAuthTvStatus(false);
                    timer.start();
                }
            }
        });
    }

    public void setFinancePasswd(boolean isNew, InputView passwd, InputView passwd2, String verifyCode) {
        // The two entries must match exactly; if they differ, the error shows on the second field
        // and nothing is sent.
        if (!passwd.getInputString().equals(passwd2.getInputString())) {
            passwd2.setError(getString(R.string.string_pwd_not_same));
            return;
        }
        // Clears an earlier mismatch error once the two entries agree.
        passwd2.setError("");
        SecurityApi.setFinancePasswd(isNew, passwd.getInputString(), passwd2.getInputString(), orderId, verifyCode, new SimpleResponseListener<ResultResponse>() {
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
            public void onSuccess(ResultResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true) && getUI().isAlive()) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_finance_passwd_success));
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Counts 60000 ms in steps of 1000 ms: a tick with 59400 ms left shows 59 followed by the
     * seconds text, and onFinish enables the button and restores its label.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getUI().setAuthTv("" + (millisUntilFinished / 1000) + getString(R.string.after_second));
        }

        @Override
        public void onFinish() {
            getUI().setAuthTvStatus(true);
            getUI().setAuthTv(getString(R.string.string_get_auth_code));
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick calls the UI after the screen is gone.
        timer.cancel();
    }
}
