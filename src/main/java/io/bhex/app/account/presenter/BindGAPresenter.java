/*
 * Drives binding a Google Authenticator key. It first requests a verification code by email or
 * SMS; on success it stores the returned order id, disables the single code button and starts a
 * 60-second countdown that relabels the button each second. requestBindGA then sends that order id
 * together with the typed verification code and authenticator code. A progress dialog wraps both
 * requests. The timer is cancelled on successful binding and when the presenter is destroyed.
 */
package io.bhex.app.account.presenter;

import android.os.CountDownTimer;
import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.view.InputView;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.security.SecurityApi;
import io.bhex.sdk.security.bean.OrderIdParamResponse;

public class BindGAPresenter extends BasePresenter<BindGAPresenter.BindGAUI> {

    /**
     * Empty until a code request succeeds; requestBindGA will not send while it is empty.
     */
    private String orderId = "";

    /**
     * The isEmail flag chooses the channel the verification code is sent through.
     */
    public void requestVerifyCodeOfBindGA(boolean isEmail, String smsCode){
       SecurityApi.sendBindGAVerifyCode(isEmail, new SimpleResponseListener<OrderIdParamResponse>() {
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
               if(CodeUtils.isSuccess(orderIdParamResponse , true)){
                   orderId = orderIdParamResponse.getOrderId();
                   // There is only one code button here, so the UI call takes just the enabled
                   // flag (false = disabled) before the countdown starts.
                   getUI().setAuthTvStatus(false);
                   timer.start();
               }
           }

           @Override
           public void onError(Throwable e) {
               super.onError(e);
           }
       });
    }

    /**
     * Note the order of the arguments: SecurityApi.bindGA receives orderId, then authCode, then
     * gaCode, which is the reverse of this method's parameter order.
     */
    public void requestBindGA(String gaCode, String authCode){
        if(TextUtils.isEmpty(orderId)){
            ToastUtils.showShort(getActivity(), getString(io.bhex.app.R.string.string_verify_code_invalid));
            return;
        }

        SecurityApi.bindGA(orderId, authCode, gaCode, new SimpleResponseListener<ResultResponse>(){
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
            public void onSuccess(ResultResponse resultResponse) {
                super.onSuccess(resultResponse);
                if (CodeUtils.isSuccess(resultResponse, true)) {
                    // Success uses a long toast, then the countdown is stopped and the screen
                    // closes.
                    ToastUtils.showLong(getActivity(), getString(R.string.string_bing_ga_success));
                    timer.cancel();
                    getActivity().finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // This failure toast is shown only for errors that reach onError.
                ToastUtils.showLong(getActivity(), getString(R.string.string_bing_ga_failed));
            }

        });
    }

    /**
     * Returns true only when both the authenticator code and the verification code are non-empty.
     */
    public boolean checkInputContentIsEmpty(InputView inputView1, InputView inputView2){
        String gaCode = inputView1.getInputString();
        String verifyCode = inputView2.getInputString();
        return !TextUtils.isEmpty(gaCode) && !TextUtils.isEmpty(verifyCode);
    }

    /**
     * 60000 ms in total, ticking each 1000 ms. With 12900 ms left, 12900 / 1000 truncates to 12,
     * so the label reads 12 followed by the after_second text.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getUI().setAuthTv("" + (millisUntilFinished / 1000) + getActivity().getResources().getString(R.string.after_second)); //设置倒计时时间
        }

        // The end of the countdown re-enables the button and restores the "get code" label.
        @Override
        public void onFinish() {
            getUI().setAuthTvStatus(true);
            getUI().setAuthTv(getResources().getString(R.string.string_get_auth_code));
        }
    };

    public interface BindGAUI extends AppUI{
        void setAuthTv(String statusStr);
        void setAuthTvStatus(boolean hasEnabled);
    }

    /**
     * Only delegates to the base setup; nothing is loaded on attach.
     */
    @Override
    public void onUIReady(BaseCoreActivity activity, BindGAUI ui) {
        super.onUIReady(activity, ui);
    }

    /**
     * Stops the countdown so it cannot touch the UI after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
