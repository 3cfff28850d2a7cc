/*
 * Drives the screen that adds or edits a receipt channel. When the UI is ready, it fetches the OTC
 * user info (only if logged in) and the bank list from the OTC config. sendVerifyCode requests a
 * fund-operation code, stores the returned order id, disables the code button and starts a
 * 60-second countdown that relabels the button each second and re-enables it at the end.
 * setReceiptChannel then submits the channel together with that stored order id and the typed
 * code, so the code request must succeed first in this same presenter or the empty default id is
 * sent.
 */
package io.bhex.app.otc.presenter;

import android.os.CountDownTimer;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.otc.OtcApi;
import io.bhex.sdk.otc.OtcMessageApi;
import io.bhex.sdk.otc.OtcPayChannelApi;
import io.bhex.sdk.otc.OtcUserApi;
import io.bhex.sdk.otc.bean.OtcConfigResponse;
import io.bhex.sdk.otc.bean.OtcPaymentChannelBean;
import io.bhex.sdk.otc.bean.OtcUploadImgResponse;
import io.bhex.sdk.otc.bean.OtcUserInfo;
import io.bhex.sdk.security.SecurityApi;
import io.bhex.sdk.security.bean.OrderIdParamResponse;

import java.util.List;

public class OtcAddReceiptChannelPresenter extends BasePresenter<OtcAddReceiptChannelPresenter.OtcAddReceiptChannelUI> {

    /**
     * Order id from the latest successful verify-code request; it stays empty until then, and each
     * later success overwrites it.
     */
    private String orderId = "";

    /** Sends the code (a fund operation's) to the account's email or mobile; its order id goes with the code. */
    public void sendVerifyCode(boolean isEmail) {
        SecurityApi.sendFundVerifyCode(isEmail, false, new SimpleResponseListener<OrderIdParamResponse>() {
            @Override
            public void onSuccess(OrderIdParamResponse response) {
                super.onSuccess(response);
                // The isAlive check keeps a reply that arrives after the screen is gone from
                // touching views or starting the timer.
                if (CodeUtils.isSuccess(response, true) && getUI().isAlive()) {
                    orderId = response.getOrderId();
                    getUI().setAuthTvStatus(false);
                    timer.start();
                }
            }
        });
    }

    /**
     * Runs 60000 ms with a tick every 1000 ms; integer division drops the remainder, so 42300 ms
     * left shows 42 followed by the seconds suffix.
     */
    private final CountDownTimer timer = new CountDownTimer(60000, 1000) {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks from reaching a UI that has been destroyed.
        timer.cancel();
    }

    public void setReceiptChannel(boolean isAdd, OtcPaymentChannelBean channelBean, String realName, int bankType, String bankName, String accountNo, String bankBranch, String qrcode, String smsCode) {
        // The order id field links the typed code to the request that produced it; the progress
        // dialog covers the request from onBefore to onFinish.
        OtcPayChannelApi.setReceiptChannel(isAdd, channelBean, realName, bankType, bankName, accountNo, bankBranch, qrcode, orderId, smsCode, new SimpleResponseListener<ResultResponse>() {

            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(ResultResponse responseData) {
                super.onSuccess(responseData);
                // The result flag is read only after the response passes the code check. A true
                // flag toasts success and closes the activity, while a false flag keeps the screen
                // open with a failure toast.
                if (CodeUtils.isSuccess(responseData, true)){
                    if (responseData.isSuccess()) {
                        ToastUtils.showShort(getString(R.string.string_otc_submit_success));
                        getActivity().finish();
                    } else {
                        ToastUtils.showShort(getString(R.string.string_otc_submit_failed));
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, OtcAddReceiptChannelUI ui) {
        super.onUIReady(activity, ui);
        // The two requests are independent and neither waits for the other.
        getOtcUserInfo();
        getOtcConfig();
    }

    private void getOtcUserInfo(){
        // When logged out, no request is sent and showOtcUserInfo is never called.
        if (!UserInfo.isLogin()) {
            return;
        }
        OtcUserApi.getOtcUserInfo(new SimpleResponseListener<OtcUserInfo>() {

            @Override
            public void onBefore() {
                super.onBefore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(OtcUserInfo responseData) {
                super.onSuccess(responseData);
                if (CodeUtils.isSuccess(responseData)) {
                    getUI().showOtcUserInfo(responseData);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }

        });
    }

    public void getOtcConfig(){
        OtcApi.getConfig(new SimpleResponseListener<OtcConfigResponse>() {

            @Override
            public void onBefore() {
                super.onBefore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(OtcConfigResponse responseData) {
                super.onSuccess(responseData);
                if (CodeUtils.isSuccess(responseData, true)) {
                    List<OtcConfigResponse.BankBean> bankList = responseData.getBank();
                    // A null bank list leaves the UI as it was.
                    if(bankList != null){
                        getUI().showBankList(bankList);
                    }

                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    public void uploadImage(String filePath, SimpleResponseListener<OtcUploadImgResponse> callback){
        // When logged out, this returns without invoking the callback, so the caller receives
        // neither success nor error.
        if (!UserInfo.isLogin()) {
            return;
        }
        OtcMessageApi.uploadImage(filePath, callback);
    }

    public interface OtcAddReceiptChannelUI extends AppUI {
        void showBankList(List<OtcConfigResponse.BankBean> bankBeans);
        void showOtcUserInfo(OtcUserInfo otcUserInfo);

        void setAuthTv(String statusStr);

        void setAuthTvStatus(boolean hasEnabled);
    }
}
