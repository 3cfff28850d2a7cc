/*
 * Sends account requests to the server: the mobile code list, user verification info, password
 * change and recovery, adding or removing a favorite symbol, and first-step verification codes.
 * Each static method builds GET or POST params with BParamsBuilder, using a URL constant from Urls
 * and named form fields. It passes them, with a response class, to the shared HttpUtils instance,
 * which delivers the parsed result to the caller's listener. The class keeps no state of its own,
 * so the calls are independent of each other.
 */
package io.bhex.sdk.account;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.MD5Utils;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.bean.FindPasswordCheckRequest;
import io.bhex.sdk.account.bean.FindPasswordRequest;
import io.bhex.sdk.account.bean.MobileCodeListBean;
import io.bhex.sdk.account.bean.OrderParamResponse;
import io.bhex.sdk.account.bean.RequestIdResponse;
import io.bhex.sdk.account.bean.UserVerifyInfo;
import io.bhex.sdk.account.bean.VerifyFirstRequest;

public class AccountInfoApi {

    /**
     * The only GET request here; the fixed type value 1 goes with it, and the reply is parsed as
     * MobileCodeListBean.
     */
    public static void RequestGetMobileCodeList(final SimpleResponseListener<MobileCodeListBean> listener) {
        GetParams params = BParamsBuilder.get().url(Urls.API_MOBILE_CODE_LIST_URL).addParam("type","1").build();
        HttpUtils.getInstance().request(params,MobileCodeListBean.class,listener);
    }

    /**
     * POST with no parameters, so only the URL selects what the server returns.
     */
    public static void RequestGetUserVerifyInfo(final SimpleResponseListener<UserVerifyInfo> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_USER_GET_VERIFY_INFO).build();
        HttpUtils.getInstance().request(params,UserVerifyInfo.class,listener);
    }

    /**
     * All three passwords pass through MD5Utils.encode before sending, so the raw text is never
     * put in the params; any check that password1 matches password2 happens outside this method.
     */
    public static void RequestModifyPWD(String old_password, String password1, String password2, final SimpleResponseListener<ResultResponse> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_USER_UPDATE_PWD).addParam("old_password", MD5Utils.encode(old_password)).
                addParam("password1", MD5Utils.encode(password1)).addParam("password2", MD5Utils.encode(password2)).build();
        HttpUtils.getInstance().request(params,ResultResponse.class,listener);
    }

    public static void RequestFindPWD(FindPasswordRequest bean, final SimpleResponseListener<ResultResponse> listener) {
        // A null bean returns at once without a request, so the listener is never called in that
        // case.
        if (bean == null)
            return;
        // The bean's orderId goes out under the request_id key, and both new passwords are encoded
        // as in RequestModifyPWD.
        PostParams params = BParamsBuilder.post().url(Urls.API_USER_FIND_PWD).
                addParam("request_id", bean.orderId).addParam("password1", MD5Utils.encode(bean.newPasswd)).addParam("password2", MD5Utils.encode(bean.newPasswd2)).build();
        HttpUtils.getInstance().request(params,ResultResponse.class,listener);
    }

    public static void RequestFavoriteSymbol(boolean isDel,String exchange_id, String symbol_id, final SimpleResponseListener<ResultResponse> listener) {
        // isDel picks the endpoint: true cancels the favorite, false creates it; the same
        // exchange_id and symbol_id fields go to either one.
        PostParams params = BParamsBuilder.post().url(isDel ? Urls.API_FAVORITE_CANCEL_URL : Urls.API_FAVORITE_CREATE_URL).
                addParam("exchange_id",exchange_id).addParam("symbol_id",symbol_id).build();
        HttpUtils.getInstance().request(params,ResultResponse.class,listener);
    }

    public static void RequestVerifyFirst(VerifyFirstRequest bean, final ResponseListener<OrderParamResponse> listener) {
        if (bean == null)
            return;
        // bEmail chooses between two forms that both carry type 3 and the captcha token and id.
        // For example, bEmail false sends the mobile URL with national_code from mobileCode and
        // mobile from account, while true sends account as email.
        PostParams params = bean.bEmail ? BParamsBuilder.post().url(Urls.API_GET_BASIC_VERIFY_CODE_FIRST_EMAIL_URL).addParam("type","3").addParam("email", bean.account)
                .addParam("captcha_response", bean.token).addParam("captcha_id", bean.captcha_id).build() :
                BParamsBuilder.post().url(Urls.API_GET_BASIC_VERIFY_CODE_FIRST_MOBILE_URL).addParam("type","3").addParam("national_code", bean.mobileCode).addParam("mobile", bean.account).
                        addParam("captcha_response", bean.token).addParam("captcha_id", bean.captcha_id).build();
        HttpUtils.getInstance().request(params,OrderParamResponse.class,listener);
    }

    /**
     * Same as RequestVerifyFirst, including the null check and the email or mobile choice, except
     * that type is 1 instead of 3.
     */
    public static void RequestVerifyFirstForSignUp(VerifyFirstRequest bean, final ResponseListener<OrderParamResponse> listener) {
        if (bean == null)
            return;
        PostParams params = bean.bEmail ? BParamsBuilder.post().url(Urls.API_GET_BASIC_VERIFY_CODE_FIRST_EMAIL_URL).addParam("type","1").addParam("email", bean.account)
                .addParam("captcha_response", bean.token).addParam("captcha_id", bean.captcha_id).build() :
                BParamsBuilder.post().url(Urls.API_GET_BASIC_VERIFY_CODE_FIRST_MOBILE_URL).addParam("type","1").addParam("national_code", bean.mobileCode).addParam("mobile", bean.account).
                        addParam("captcha_response", bean.token).addParam("captcha_id", bean.captcha_id).build();
        HttpUtils.getInstance().request(params,OrderParamResponse.class,listener);
    }

    public static void RequestFindPasswordCheck(FindPasswordCheckRequest bean, final ResponseListener<RequestIdResponse> listener) {
        if (bean == null)
            return;
        // isEmail selects the email or mobile check endpoint; both send order_id and verify_code,
        // the mobile form also sends national_code, and the reply is parsed as RequestIdResponse.
        PostParams params = bean.isEmail ? BParamsBuilder.post().url(Urls.API_USER_EMAIL_FIND_PWD_CHECK).addParam("email", bean.account).
                addParam("order_id", bean.orderId).addParam("verify_code", bean.verifyCode).build() :
                BParamsBuilder.post().url(Urls.API_USER_MOBILE_FIND_PWD_CHECK).addParam("national_code", bean.mobileCode).addParam("mobile", bean.account).
                        addParam("order_id", bean.orderId).addParam("verify_code", bean.verifyCode).build();
        HttpUtils.getInstance().request(params,RequestIdResponse.class,listener);
    }
}
