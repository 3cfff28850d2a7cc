/*
 * Sends a second-step verification code by email or SMS and keeps the order id returned with it,
 * so the caller can read it through getOrderId when submitting the code. A non-empty request id
 * selects the before-login request; otherwise the after-login request is made with the given type.
 * On success the code button is disabled and a 60-second countdown re-enables it. onDestroy
 * cancels that countdown.
 */
package io.bhex.app.account.presenter;

import android.os.CountDownTimer;
import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.LoginApi;
import io.bhex.sdk.account.bean.OrderParamResponse;

/**
 * The second step: sends the code by email or SMS (for a log-in, by its request id) and keeps the
 * order id that comes back with the code.
 */
public class TwoVerifyPresenter extends BasePresenter<TwoVerifyPresenter.TwoVerifyUI> {

    /**
     * Stays empty until a send succeeds, so getOrderId returns "" before then.
     */
    private String orderId = "";

    private CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left; for example, 42500 ms / 1000 = 42, followed by the
            // after_second text.
            getUI().setAuthTv((millisUntilFinished / 1000) + getString(R.string.after_second));
        }

        @Override
        public void onFinish() {
            getUI().setAuthTvStatus(true);
            getUI().setAuthTv(getString(R.string.string_get_auth_code));
        }
    };

    public interface TwoVerifyUI extends AppUI {
        void setAuthTvStatus(boolean enable);

        void setAuthTv(String value);
    }

    public String getOrderId() {
        return orderId;
    }

    public void sendVerifyCode(String requestId, String type, boolean isVerifyEmail) {
        // One listener serves both paths, so the dialog, the order id and the timer behave the
        // same before and after login. For example, an empty requestId with a type goes to the
        // after-login request.
        SimpleResponseListener<OrderParamResponse> listener = new SimpleResponseListener<OrderParamResponse>() {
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
                if (CodeUtils.isSuccess(response, true) && getUI().isAlive()) {
                    orderId = response.getOrderId();
                    getUI().setAuthTvStatus(false);
                    timer.start();
                }
            }
        };
        if (!TextUtils.isEmpty(requestId)) {
            LoginApi.RequestVerifyBeforeLogin(isVerifyEmail, requestId, listener);
        } else {
            LoginApi.RequestVerifyAfterLogin(isVerifyEmail, type, listener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
