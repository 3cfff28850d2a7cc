/*
 * Drives binding an email address, which needs two codes: one sent to the new email, requested
 * with a captcha code, and one sent by SMS. Each successful code request stores its order id,
 * disables that code button through setAuthTvStatus and starts a 60-second countdown that rewrites
 * the button label each second. requestBindEmail then sends the email, both order ids and both
 * codes. The isEmail flag in each UI call selects which of the two buttons is meant. Both timers
 * are cancelled when binding succeeds and when the presenter is destroyed.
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

public class BindEmailPresenter extends BasePresenter<BindEmailPresenter.BindEmailUI> {

    /**
     * Starts empty and is set only by a successful email code request; requestBindEmail refuses to
     * run while it is empty.
     */
    private String orderIdOfEmail = "";//邮箱验证码OrderId。
    /**
     * Set only by a successful sendMobileCode; it is checked the same way as the email order id.
     */
    private String orderIdOfMobile = "";//短信验证码OrderId。


    /**
     * The captcha code from the UI is passed on with the email. The returned order id must be
     * kept, because the bind call pairs it with the code the user types.
     */
    public void requestEmailVerifyCodeOfBindEmail(String email, String captchaCode){
        SecurityApi.requestEmailVerifyCodeOfBindEmail(email, captchaCode, "YOUR_CAPTCHA_APP_ID", new SimpleResponseListener<OrderIdParamResponse>() {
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
            public void onSuccess(OrderIdParamResponse orderIdParamResponse) {
                super.onSuccess(orderIdParamResponse);
                // Order matters: the order id is saved first, then the email button is disabled
                // (true = email, false = disabled), then its countdown starts.
                if (CodeUtils.isSuccess(orderIdParamResponse, true)) {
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
     * Takes no number. It requests an SMS code for the bind-email flow and updates only the mobile
     * button and timer.
     */
    public void sendMobileCode(){
        SecurityApi.requestMobileVerifyCodeOfBindEmail(new SimpleResponseListener<OrderIdParamResponse>() {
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
            public void onSuccess(OrderIdParamResponse orderIdParamResponse) {
                super.onSuccess(orderIdParamResponse);
                if(CodeUtils.isSuccess(orderIdParamResponse, true)){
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

    public void requestBindEmail(String email, String emailCode, String mobileCode){
        // Both order ids must exist before binding, meaning both codes were successfully
        // requested. Either missing one shows the same "code invalid" toast and sends nothing.
        if(TextUtils.isEmpty(orderIdOfEmail)){
            ToastUtils.showShort(getActivity(), getString(io.bhex.app.R.string.string_verify_code_invalid));
            return;
        }else if(TextUtils.isEmpty(orderIdOfMobile)){
            ToastUtils.showShort(getActivity(), getString(io.bhex.app.R.string.string_verify_code_invalid));
            return;
        }
       // No onBefore here, so this request shows no progress dialog, unlike the two code requests.
       SecurityApi.bindEmail(email, orderIdOfEmail, emailCode, orderIdOfMobile, mobileCode, new SimpleResponseListener<ResultResponse>() {
           @Override
           public void onSuccess(ResultResponse resultResponse) {
               super.onSuccess(resultResponse);
               if(CodeUtils.isSuccess(resultResponse, true)){
                   ToastUtils.showShort(getActivity(), getString(io.bhex.app.R.string.string_bind_email_success));
                   // Both countdowns are stopped before the activity finishes, so no further ticks
                   // try to update its UI.
                   timerOfEmail.cancel();
                   timerOfMobile.cancel();
                   getActivity().finish();
               }
           }

           @Override
           public void onError(Throwable e) {
               super.onError(e);
               // The failure toast appears only for errors delivered to onError, not for a
               // response that isSuccess rejects.
               ToastUtils.showShort(getActivity(), getString(io.bhex.app.R.string.string_bind_email_failed));
           }
       });
    }

    /**
     * Runs 60000 ms with a tick every 1000 ms. The label is whole seconds left plus the
     * after_second text; for example, 45300 ms remaining gives 45300 / 1000 = 45, because the
     * division truncates.
     */
    private CountDownTimer timerOfEmail = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getUI().setAuthTv(true, "" + (millisUntilFinished / 1000) + getActivity().getResources().getString(R.string.after_second)); //设置倒计时时间
        }

        // When the countdown ends, the email button is re-enabled and its label is reset to the
        // "get code" text.
        @Override
        public void onFinish() {
            getUI().setAuthTvStatus(true, true);
            getUI().setAuthTv(true, getResources().getString(R.string.string_get_auth_code));
        }
    };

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
     * Despite the name, this returns true only when the email, the email code and the mobile code
     * are all non-empty.
     */
    public boolean checkInputContentIsEmpty(InputView inputView1, InputView inputView2, InputView inputView3){
        String email = inputView1.getInputString();
        String emailCode = inputView2.getInputString();
        String mobileCode = inputView3.getInputString();
        return !TextUtils.isEmpty(email) && !TextUtils.isEmpty(emailCode) && !TextUtils.isEmpty(mobileCode);
    }

    /**
     * In both methods, isEmail true targets the email code button and false targets the SMS code
     * button.
     */
    public interface BindEmailUI extends AppUI{
        void setAuthTv(boolean isEmail, String statusStr);
        void setAuthTvStatus(boolean isEmail, boolean hasEnabled);
    }

    /**
     * Cancels both countdowns so a running timer cannot call the UI after the presenter is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timerOfEmail.cancel();
        timerOfMobile.cancel();
    }
}
