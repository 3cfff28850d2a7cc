/*
 * Drives binding a mobile number, which needs two codes: an SMS code sent to the new number,
 * requested with region and captcha, and a code sent by email. Each successful code request stores
 * its order id, disables that code button and starts a 60-second countdown that relabels the
 * button each second. requestBindMobile sends the region, the number, both order ids and both
 * codes, then closes the screen on success. The isEmail flag in the UI calls selects the button.
 * Both timers are cancelled on success and on destroy.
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
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.security.SecurityApi;
import io.bhex.sdk.security.bean.OrderIdParamResponse;

public class BindMobilePresenter extends BasePresenter<BindMobilePresenter.BindMobileUI> {

    /**
     * Set only by a successful sendEmailCode; it stays empty until then.
     */
    private String orderIdOfEmail = "";//邮箱验证码OrderId。
    /**
     * Set only by a successful requestMobileCode; it stays empty until then.
     */
    private String orderIdOfMobile = "";//短信验证码OrderId。


    /**
     * The region is passed with the number and the captcha code. On success only the mobile button
     * and mobile timer change.
     */
    public void requestMobileCode(String region, String mobile, String mobileCaptcha){
        SecurityApi.requestMobileVerifyCodeOfBindMobile(mobile, mobileCaptcha, "YOUR_CAPTCHA_APP_ID", region, new SimpleResponseListener<OrderIdParamResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", getString(io.bhex.app.R.string.string_loading_hint_text));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(OrderIdParamResponse orderIdParamResponse) {
                super.onSuccess(orderIdParamResponse);
                // The order id is saved before the button is disabled (false = mobile, false =
                // disabled) and the countdown starts.
                if (CodeUtils.isSuccess(orderIdParamResponse, true)) {
                    orderIdOfMobile = orderIdParamResponse.getOrderId();
                    getUI().setAuthTvStatus(false, false);
                    timerOfMobile.start();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    /**
     * Takes no address. It requests the email-side code of the bind-mobile flow and updates only
     * the email button and timer.
     */
    public void sendEmailCode(){
        SecurityApi.requestEmailVerifyCodeOfBindMobile(new SimpleResponseListener<OrderIdParamResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", getString(io.bhex.app.R.string.string_loading_hint_text));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(OrderIdParamResponse orderIdParamResponse) {
                super.onSuccess(orderIdParamResponse);
                if(CodeUtils.isSuccess(orderIdParamResponse, true)){
                    orderIdOfEmail = orderIdParamResponse.getOrderId();
                    getUI().setAuthTvStatus(true, false);
                    timerOfEmail.start();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * The request is built from the order ids held at call time, which are still empty strings for
     * any code that was never requested. There is no local check of them, unlike the email and GA
     * flows.
     */
    public void requestBindMobile(String mobile, String mobileCode, String region, String emailCode){
        SecurityApi.bindMobile(region, mobile, orderIdOfMobile, mobileCode, orderIdOfEmail, emailCode, new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                // Unlike the code requests, the progress dialog here is shown with an empty
                // message.
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(ResultResponse resultResponse) {
                super.onSuccess(resultResponse);
                if(CodeUtils.isSuccess(resultResponse, true)){
                    ToastUtils.showShort(getActivity(), getString(io.bhex.app.R.string.string_bind_mobile_success));
                    // Both countdowns are stopped before finishing so neither updates the closing
                    // screen.
                    timerOfEmail.cancel();
                    timerOfMobile.cancel();
                    getActivity().finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The error toast is shown only for errors delivered to onError.
                ToastUtils.showShort(getActivity(), getString(io.bhex.app.R.string.string_bind_mobile_error));
            }
        });
    }

    /**
     * Despite the name, this returns true only when the mobile number, the email code and the
     * mobile code are all non-empty.
     */
    public boolean checkInputContentIsEmpty(InputView inputView1, InputView inputView2, InputView inputView3){
        String mobile = inputView1.getInputString();
        String emailCode = inputView2.getInputString();
        String mobileCode = inputView3.getInputString();
        return !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(emailCode) && !TextUtils.isEmpty(mobileCode);
    }

    /**
     * Ticks every 1000 ms over 60000 ms. With 30700 ms left the label is 30 plus the after_second
     * text, since integer division drops the remainder.
     */
    private CountDownTimer timerOfEmail = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getUI().setAuthTv(true, "" + (millisUntilFinished / 1000) + getActivity().getResources().getString(R.string.after_second)); //设置倒计时时间
        }

        // At the end of the countdown, the email button is re-enabled and the "get code" label is
        // restored.
        @Override
        public void onFinish() {
            getUI().setAuthTvStatus(true, true);
            getUI().setAuthTv(true, getResources().getString(R.string.string_get_auth_code));
        }
    };

    /**
     * This is the same countdown for the SMS button; every UI call passes isEmail false.
     */
    private CountDownTimer timerOfMobile = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getUI().setAuthTv(false, "" + (millisUntilFinished / 1000) + getActivity().getResources().getString(R.string.after_second)); //设置倒计时时间
        }

        @Override
        public void onFinish() {
            getUI().setAuthTvStatus(false, true);
            getUI().setAuthTv(false, getResources().getString(R.string.string_get_auth_code));
        }
    };

    /**
     * isEmail true addresses the email code button and false the SMS code button.
     */
    public interface BindMobileUI extends AppUI{
        void setAuthTv(boolean isEmail, String statusStr);
        void setAuthTvStatus(boolean isEmail, boolean hasEnabled);
    }

    /**
     * Cancels both timers so neither can reach the UI after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timerOfEmail.cancel();
        timerOfMobile.cancel();
    }
}
