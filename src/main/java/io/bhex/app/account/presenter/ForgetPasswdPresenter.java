/*
 * Drives a two-step password reset. verifyFirstRequest asks the server to send a code to an email
 * or phone and stores the returned order id for that channel. findPasswdCheck then submits the
 * typed code together with that stored id. A 60-second CountDownTimer starts only after a
 * successful send: it disables the code button and shows the remaining seconds, then re-enables
 * it. findPasswdCheck refuses to send until the first step has stored an id for the same channel,
 * so the two calls must come in that order, and onDestroy cancels the timer.
 */
package io.bhex.app.account.presenter;

import android.os.CountDownTimer;
import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.app.view.InputView;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.exception.NetException;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.AccountInfoApi;
import io.bhex.sdk.account.bean.FindPasswordCheckRequest;
import io.bhex.sdk.account.bean.OrderParamResponse;
import io.bhex.sdk.account.bean.RequestIdResponse;
import io.bhex.sdk.account.bean.VerifyFirstRequest;

public class ForgetPasswdPresenter extends BasePresenter<ForgetPasswdPresenter.ForgetPasswdUI> {

    /**
     * One id per channel, so switching between email and phone never pairs one channel's id with
     * the other channel's code; each stays null until a send on that channel succeeds.
     */
    private String orderIdOfEmail;
    private String orderIdOfMobile;

    /**
     * Runs 60000 ms with a tick every 1000 ms; the label uses integer division, so 59999 ms left
     * shows as 59.
     */
    private CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getUI().setAuthTv((millisUntilFinished / 1000) + getActivity().getResources().getString(R.string.after_second));
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its label once the minute is over.
            getUI().setAuthTvStatus(true);
            getUI().setAuthTv(getResources().getString(R.string.string_get_auth_code));
        }
    };

    public interface ForgetPasswdUI extends AppUI {
        boolean isChinaMobile();
        void setAuthTvStatus(boolean enable);
        void setAuthTv(String value);
        void checkSuccess(boolean isEmail, String account, String countryCode, String requestId);
    }

    /**
     * An empty account only sets an error on the input and sends nothing; the country code is
     * attached only for phone accounts.
     */
    public void verifyFirstRequest(boolean isEmail, String countryCode, InputView inputMobileView, String token) {
        String account = inputMobileView.getInputString();
        if(TextUtils.isEmpty(account)) {
            inputMobileView.setError(isEmail ? getResources().getString(R.string.input_email) : getResources().getString(R.string.input_phone_number));
            return;
        } else {
            // Clears an error left from an earlier empty submit.
            inputMobileView.setError("");
        }

        VerifyFirstRequest request = new VerifyFirstRequest();
        request.bEmail = isEmail;
        request.account = account;
        request.token = token;
        request.captcha_id = "YOUR_CAPTCHA_ID";
        if(!isEmail) {
            request.mobileCode = countryCode;
        }
        AccountInfoApi.RequestVerifyFirst(request, UISafeKeeper.guard(getUI(), new SimpleResponseListener<OrderParamResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("",getString(R.string.string_loading_hint_text));
            }

            @Override
            public void onSuccess(OrderParamResponse response) {
                super.onSuccess(response);
                // Only a success code stores the order id and starts the countdown; after a failed
                // send the button stays enabled and no timer runs.
                if (CodeUtils.isSuccess(response, true)) {
                    if(isEmail){
                        orderIdOfEmail = response.getOrderId();
                    } else {
                        orderIdOfMobile = response.getOrderId();
                    }
                    getUI().setAuthTvStatus(false);
                    timer.start();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs whatever the outcome, so the loading dialog opened in onBefore always
                // closes.
                getUI().dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if(e instanceof NetException){
                }
            }
        }));
    }

    /**
     * Checks run in order: network, account, code, then the stored order id; the first one that
     * fails shows its message and returns without a request.
     */
    public void findPasswdCheck(boolean isEmail, String countryCode, InputView inputMobileView, InputView inputAuthCodeView){
        if (!NetWorkStatus.isConnected(getActivity())) {
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.hint_network_not_connect));
            return;
        }
        String account = inputMobileView.getInputString();
        if(TextUtils.isEmpty(account)){
            ToastUtils.showShort(getActivity(), isEmail ? getString(R.string.input_email) : getString(R.string.input_phone_number));
            return;
        }
        String verifyCode = inputAuthCodeView.getInputString();
        if(TextUtils.isEmpty(verifyCode)){
            ToastUtils.showShort(getActivity(), getString(R.string.input_verify));
            return;
        }
        // An empty id here means no code was sent on this channel yet, so the error is put on the
        // code field.
        if(isEmail){
            if(TextUtils.isEmpty(orderIdOfEmail)){
                inputAuthCodeView.setError(getString(R.string.string_verify_code_invalid));
                return;
            }
        } else {
            if(TextUtils.isEmpty(orderIdOfMobile)){
                inputAuthCodeView.setError(getString(R.string.string_verify_code_invalid));
                return;
            }
        }


        FindPasswordCheckRequest request = new FindPasswordCheckRequest();
        request.isEmail = isEmail;
        request.account = account;
        request.verifyCode = verifyCode;
        // Phone checks carry the country code as well as the phone order id.
        if(isEmail){
            request.orderId = orderIdOfEmail;
        } else {
            request.orderId = orderIdOfMobile;
            request.mobileCode = countryCode;
        }
        // a screen that was closed meanwhile gets no answer, so it opens nothing
        AccountInfoApi.RequestFindPasswordCheck(request, UISafeKeeper.guard(getUI(), new SimpleResponseListener<RequestIdResponse>(){
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(RequestIdResponse response) {
                super.onSuccess(response);
                // The server's request id, with the account and country code, goes to the UI for
                // the next reset step.
                if (CodeUtils.isSuccess(response, true)) {
                    getUI().checkSuccess(isEmail, account, countryCode, response.getRequestId());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops ticks from reaching a UI that is being destroyed.
        timer.cancel();
    }
}
