/*
 * Handles login, registration, user-info fetches and logout. For most calls, the caller's listener
 * is wrapped in a SimpleResponseListener that forwards onFinish and onError, and some wrappers
 * also forward onBefore. onSuccess is forwarded only when CodeUtils.isSuccess accepts the
 * response, so a rejected response still reaches the caller's onFinish but never its onSuccess. On
 * success, the login, sign-up and account-aware GetUserInfo paths store the account under
 * "user_account" plus the boolean, which gives the keys "user_accounttrue" for email and
 * "user_accountfalse" for mobile. They also record the mode and run AfterLoginNeedDo.
 * AfterLoginNeedDo saves the user, rebuilds the trade data, requests favorites and posts
 * EventLogin.
 */
package io.bhex.sdk.account;

import android.content.Context;

import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.Utils.CookieUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.MD5Utils;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.bean.BindBean;
import io.bhex.sdk.account.bean.LoginRequestBean;
import io.bhex.sdk.account.bean.LoginVerifyRequest;
import io.bhex.sdk.account.bean.OrderParamResponse;
import io.bhex.sdk.account.bean.RegisterRequestBean;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.data_manager.NetWorkApiManager;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.data_manager.TradeDataManager;

import org.greenrobot.eventbus.EventBus;

public class LoginApi {

    /**
     * This is the first login step. The password is hashed and sent with the captcha fields. The
     * mobile form adds national_code. The listener is passed straight through, with no state
     * change here.
     */
    public static void RequestLoginVerify(LoginVerifyRequest bean, SimpleResponseListener<BindBean> listener) {
        if (bean == null) {
            return;
        }
        PostParams params = bean.bEmail ? BParamsBuilder.post().url(Urls.API_LOGIN_EAMIL_VERIFY_URL).addParam("email", bean.account).addParam("password", MD5Utils.encode(bean.pwd))
                .addParam("captcha_response", bean.captcha_response).addParam("captcha_id", bean.captcha_id).build() :
                BParamsBuilder.post().url(Urls.API_LOGIN_MOBILE_VERIFY_URL).addParam("mobile", bean.account).addParam("password", MD5Utils.encode(bean.pwd))
                        .addParam("national_code", bean.mobileCode).addParam("captcha_response", bean.captcha_response).addParam("captcha_id", bean.captcha_id).build();
        HttpUtils.getInstance().request(params,BindBean.class,listener);
    }

    /**
     * This is the second login step. It sends the request id, auth type, order id and verify code
     * gathered by the earlier steps.
     */
    public static void RequestLogin(final LoginRequestBean loginRequestBean, final ResponseListener<UserInfoBean> listener) {
        if (loginRequestBean == null)
            return;
        PostParams params = BParamsBuilder.post().url(Urls.API_LOGIN_URL).addParam("request_id", loginRequestBean.requestId).
                addParam("auth_type", loginRequestBean.authType).addParam("order_id", loginRequestBean.orderId).addParam("verify_code", loginRequestBean.verifyCode).build();
        HttpUtils.getInstance().request(params,UserInfoBean.class,new SimpleResponseListener<UserInfoBean>(){
            @Override
            public void onBefore() {
                super.onBefore();
                if (listener != null) {
                    listener.onBefore();
                }
            }

            @Override
            public void onSuccess(UserInfoBean response) {
                super.onSuccess(response);
                // The account and mode are stored, and AfterLoginNeedDo runs, before the caller's
                // onSuccess. The caller therefore already finds the new login state when its
                // callback runs.
                if(CodeUtils.isSuccess(response,true)){
                    // Because the boolean is part of the key, the email account and the mobile
                    // account are kept apart. user_account_mode records which one was used last.
                    SPEx.set("user_account" + loginRequestBean.bEmail, loginRequestBean.account);
                    SPEx.set("user_account_mode",loginRequestBean.bEmail);
                    AfterLoginNeedDo(response);
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (listener != null) {
                    listener.onError(t);
                }
            }
        });
    }

    /**
     * Does the same post-login work as RequestLogin, but AfterLoginNeedDo runs before the account
     * is stored. EventLogin is therefore posted before the account keys are written. onBefore is
     * not forwarded to the caller.
     */
    public static void GetUserInfo(final boolean bEmail, final String account, final SimpleResponseListener<UserInfoBean> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_USER_GET_BASE_INFO).build();
        HttpUtils.getInstance().request(params,UserInfoBean.class,new SimpleResponseListener<UserInfoBean>(){
            @Override
            public void onSuccess(UserInfoBean response) {
                super.onSuccess(response);
                if(CodeUtils.isSuccess(response,true)){
                    AfterLoginNeedDo(response);
                    SPEx.set("user_account" + bEmail, account);
                    SPEx.set("user_account_mode",bEmail);
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
                if (listener != null) {
                    listener.onFinish();
                }
            }
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (listener != null) {
                    listener.onError(t);
                }
            }
        });
    }


    /**
     * Refreshes the user data and reruns the post-login steps with no caller to notify. Failures
     * go no further than the base listener.
     */
    public static void GetUserInfo() {
        PostParams params = BParamsBuilder.post().url(Urls.API_USER_GET_BASE_INFO).build();
        HttpUtils.getInstance().request(params,UserInfoBean.class,new SimpleResponseListener<UserInfoBean>(){
            @Override
            public void onSuccess(UserInfoBean response) {
                super.onSuccess(response);
                if(CodeUtils.isSuccess(response,true)){
                    AfterLoginNeedDo(response);
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }

    /**
     * Passes the listener straight through, so nothing is saved and AfterLoginNeedDo does not run.
     */
    public static void GetUserInfo(final SimpleResponseListener<UserInfoBean> listener){
        PostParams params = BParamsBuilder.post().url(Urls.API_USER_GET_BASE_INFO).build();
        HttpUtils.getInstance().request(params,UserInfoBean.class,listener);
    }

    /**
     * Sent as a GET with no parameters. onBefore is not forwarded.
     */
    public static void Logout(final SimpleResponseListener<ResultResponse> listener) {
        GetParams params = BParamsBuilder.get().url(Urls.API_LOGOUT_URL).build();
        HttpUtils.getInstance().request(params,ResultResponse.class,new SimpleResponseListener<ResultResponse>(){
            @Override
            public void onFinish() {
                super.onFinish();
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onSuccess(ResultResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response,true)) {
                    // Local user info is cleared only when the response also reports success. The
                    // caller's onSuccess still runs whenever CodeUtils.isSuccess passes, even if
                    // nothing was cleared.
                    if (response.isSuccess()) {
                        UserInfo.clearUserInfo();
                    }
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                }

            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (listener != null) {
                    listener.onError(t);
                }
            }
        });
    }

    /**
     * isEmail picks the email or mobile registration endpoint. The mobile form adds national_code.
     * Both passwords are hashed, and the order id, verify code and invite code are sent.
     */
    public static void RequestSignUp(final RegisterRequestBean requestBean, final ResponseListener<UserInfoBean> listener) {
        if (requestBean == null)
            return;
        PostParams params = requestBean.isEmail ? BParamsBuilder.post().url(Urls.API_REGISTER_EMAIL_URL).addParam("email", requestBean.account).
                addParam("password1", MD5Utils.encode(requestBean.password1)).addParam("password2", MD5Utils.encode(requestBean.password2)).
                addParam("order_id", requestBean.order_id).addParam("verify_code", requestBean.verify_code).addParam("invite_code", requestBean.invite_code).build() :
                BParamsBuilder.post().url(Urls.API_REGISTER_MOBILE_URL).addParam("mobile", requestBean.account).addParam("national_code", requestBean.mobileCode).
                        addParam("password1", MD5Utils.encode(requestBean.password1)).addParam("password2", MD5Utils.encode(requestBean.password2)).
                        addParam("order_id", requestBean.order_id).addParam("verify_code", requestBean.verify_code).addParam("invite_code",requestBean.invite_code).build();
        HttpUtils.getInstance().request(params,UserInfoBean.class,new SimpleResponseListener<UserInfoBean>(){

            @Override
            public void onSuccess(UserInfoBean response) {
                super.onSuccess(response);
                // Success handling matches RequestLogin: the account is stored under the
                // mode-specific key, then AfterLoginNeedDo runs, then the caller is notified.
                if(CodeUtils.isSuccess(response,true)){
                    SPEx.set("user_account" + requestBean.isEmail, requestBean.account);
                    SPEx.set("user_account_mode",requestBean.isEmail);
                    AfterLoginNeedDo(response);
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
                if (listener != null) {
                    listener.onFinish();
                }
            }
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (listener != null) {
                    listener.onError(t);
                }
            }

            @Override
            public void onBefore() {
                super.onBefore();
                if (listener != null) {
                    listener.onBefore();
                }
            }
        });
    }

    /**
     * UserInfo is saved first. The trade data manager is released, and the network trade instance
     * is dropped and created again. Favorites are requested next, and EventLogin is posted last,
     * after all of these steps.
     */
    public static void AfterLoginNeedDo(UserInfoBean response) {
        UserInfo.saveUserInfo(response);
        //重新获取币币交易所有数据
        TradeDataManager.GetInstance().release();
        NetWorkApiManager.releaseTradeInstance();
        NetWorkApiManager.getTradeInstance();
        SymbolDataManager.GetInstance().getFavorites();
        EventBus.getDefault().post(new EventLogin());
    }

    public static void autoCheckToken(final Context context, int authType,final SimpleResponseListener<ResultResponse> listener) {
        // An authType of 0 selects the finger endpoint, and any other value selects the gesture
        // endpoint. Either way, the current cookie token is sent.
        PostParams params = BParamsBuilder.post().url(authType == 0? Urls.API_LOGIN_FINGER_URL :Urls.API_LOGIN_GESTURE_URL).addParam("token",CookieUtils.getCookieToken()).build();
        HttpUtils.getInstance().request(params,ResultResponse.class,listener);
    }

    /**
     * Asks for a code before login, keyed only by the request id from the login verification.
     * bEmail picks the email or mobile endpoint.
     */
    public static void RequestVerifyBeforeLogin(boolean bEmail,final String requestId, final ResponseListener<OrderParamResponse> listener) {
        PostParams params = bEmail ? BParamsBuilder.post().url(Urls.API_GET_VERIFY_CODE_EMAIL_AUTH_URL).addParam("request_id", requestId).build() :
                BParamsBuilder.post().url(Urls.API_GET_VERIFY_CODE_MOBILE_AUTH_URL).addParam("request_id", requestId).build();
        HttpUtils.getInstance().request(params,OrderParamResponse.class,listener);
    }

    /**
     * Asks for a code once logged in. The caller-supplied type is sent as given, and bEmail picks
     * the endpoint.
     */
    public static void RequestVerifyAfterLogin(boolean bEmail, String type, final ResponseListener<OrderParamResponse> listener) {
        PostParams params = bEmail ? BParamsBuilder.post().url(Urls.API_GET_VERIFY_CODE_EMAIL_URL).addParam("type",type).build() :
                BParamsBuilder.post().url(Urls.API_GET_VERIFY_CODE_MOBILE_URL).addParam("type",type).build();
        HttpUtils.getInstance().request(params,OrderParamResponse.class,listener);
    }

}
