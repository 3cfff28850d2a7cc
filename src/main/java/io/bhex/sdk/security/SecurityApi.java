/*
 * Builds and sends POST requests for account security actions: Google authenticator binding, email
 * and mobile binding, trade password setting and identity verification. Each public method fills a
 * PostParams through BParamsBuilder with a URL from Urls and its form fields, then passes it to
 * the shared HttpUtils instance together with the response class and the caller's listener. The
 * methods return nothing, so every outcome reaches the caller only through that listener.
 * Verify-code requests are parsed as OrderIdParamResponse, while the bind and password methods
 * take matching order_id and verify_code fields alongside the data being changed.
 */
package io.bhex.sdk.security;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.MD5Utils;
import io.bhex.sdk.Urls;
import io.bhex.sdk.security.bean.GAInfoResponse;
import io.bhex.sdk.security.bean.OrderIdParamResponse;

/**
 * Only static methods and no fields, so nothing is constructed and no state carries over from one
 * call to the next.
 */
public class SecurityApi {

    /**
     * Sends only the URL with no form fields of its own, and parses the reply as GAInfoResponse.
     */
    public static void getBindGAInfo(SimpleResponseListener<GAInfoResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_BIND_GA_INFO)
                .build();
        HttpUtils.getInstance().request(params, GAInfoResponse.class, listener);
    }

    /**
     * Uses type "6", the same type requestMobileVerifyCodeOfBindEmail sends. Both codes for one
     * email binding therefore share a type, while the URL picks the channel. The captcha pair goes
     * out unchanged under captcha_response and captcha_id.
     */
    public static void requestEmailVerifyCodeOfBindEmail(String email,
                                                         String captchaResponse,
                                                         String captchaId,
                                                         SimpleResponseListener<OrderIdParamResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_GET_BASIC_VERIFY_CODE_FIRST_EMAIL_URL)
                .addParam("type", "6")
                .addParam("email", email)
                .addParam("captcha_response", captchaResponse)
                .addParam("captcha_id", captchaId)
                .build();
        HttpUtils.getInstance().request(params, OrderIdParamResponse.class, listener);
    }

    /**
     * Mirrors the email request with type "5", which requestEmailVerifyCodeOfBindMobile shares.
     * nationalCode goes in its own national_code field rather than being joined to mobile.
     */
    public static void requestMobileVerifyCodeOfBindMobile(String mobile,
                                                           String captchaResponse,
                                                           String captchaId,
                                                           String nationalCode,
                                                           SimpleResponseListener<OrderIdParamResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_GET_BASIC_VERIFY_CODE_FIRST_MOBILE_URL)
                .addParam("type", "5")
                .addParam("national_code", nationalCode)
                .addParam("mobile", mobile)
                .addParam("captcha_response", captchaResponse)
                .addParam("captcha_id", captchaId)
                .build();
        HttpUtils.getInstance().request(params, OrderIdParamResponse.class, listener);
    }

    /**
     * Takes no address, so the recipient must be decided on the server side for the account making
     * the request. It reuses type "5" from requestMobileVerifyCodeOfBindMobile but is sent to the
     * email URL.
     */
    public static void requestEmailVerifyCodeOfBindMobile(SimpleResponseListener<OrderIdParamResponse> listener) {
        sendVerifyCodeWithToken(true, "5", listener);
    }

    /**
     * Counterpart of the method above: mobile URL with type "6", pairing it with
     * requestEmailVerifyCodeOfBindEmail.
     */
    public static void requestMobileVerifyCodeOfBindEmail(SimpleResponseListener<OrderIdParamResponse> listener) {
        sendVerifyCodeWithToken(false, "6", listener);
    }

    /**
     * Takes two order id and code pairs sent under distinct keys: the email_ prefixed pair and the
     * plain order_id/verify_code pair. Swapping arguments sends each code under the other's order
     * id.
     */
    public static void bindEmail(String email,
                                 String emailOrderId,
                                 String emailVerifyCode,
                                 String orderId,
                                 String verifyCode,
                                 SimpleResponseListener<ResultResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_BIND_EMAIL)
                .addParam("email", email)
                .addParam("email_order_id", emailOrderId)
                .addParam("email_verify_code", emailVerifyCode)
                .addParam("order_id", orderId)
                .addParam("verify_code", verifyCode)
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }

    /**
     * Same two-pair shape as bindEmail with mobile_ prefixed keys, plus national_code sent ahead
     * of the number.
     */
    public static void bindMobile(String nationalCode,
                                  String mobile,
                                  String mobileOrderId,
                                  String mobileVerifyCode,
                                  String orderId,
                                  String verifyCode,
                                  SimpleResponseListener<ResultResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_BIND_MOBILE)
                .addParam("national_code", nationalCode)
                .addParam("mobile", mobile)
                .addParam("mobile_order_id", mobileOrderId)
                .addParam("mobile_verify_code", mobileVerifyCode)
                .addParam("order_id", orderId)
                .addParam("verify_code", verifyCode)
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }

    /**
     * Shared sender for codes that carry no address. isEmail chooses between the email and mobile
     * URLs, and type is the only form field, so callers differ in just these two values.
     */
    private static void sendVerifyCodeWithToken(boolean isEmail, String type,
                                                SimpleResponseListener<OrderIdParamResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(isEmail ? Urls.API_GET_VERIFY_CODE_EMAIL_URL : Urls.API_GET_VERIFY_CODE_MOBILE_URL)
                .addParam("type", type)
                .build();
        HttpUtils.getInstance().request(params, OrderIdParamResponse.class, listener);
    }

    /**
     * 资金相关操作的验证码
     */
    public static void sendFundVerifyCode(boolean isEmail, boolean forTrade, SimpleResponseListener<OrderIdParamResponse> listener) {
        // forTrade true sends type "15" and false sends "16"; both go through the same two URLs as
        // the other address-less codes.
        sendVerifyCodeWithToken(isEmail, forTrade ? "15" : "16", listener);
    }

    /**
     * 绑定谷歌认证时发送验证码
     */
    public static void sendBindGAVerifyCode(boolean isEmail, SimpleResponseListener<OrderIdParamResponse> listener) {
        // Type "7"; isEmail picks the email or mobile URL, and bindGA later takes an orderId and
        // verifyCode alongside the authenticator code.
        sendVerifyCodeWithToken(isEmail, "7", listener);
    }

    /**
     * 设置交易密码或修改交易密码
     *
     * @param isNew  true-设置，false-修改
     * @param passwd 密码明文，提交前做md5
     */
    public static void setFinancePasswd(boolean isNew,
                                        String passwd,
                                        String passwd2,
                                        String orderId,
                                        String verifyCode,
                                        SimpleResponseListener<ResultResponse> listener) {
        // isNew maps to type "1" when true and "2" when false. passwd2 goes through
        // MD5Utils.encode as well, so any check that the two entries match happens on the server,
        // not here.
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_SET_TRADE_PASSWD)
                .addParam("type", isNew ? "1" : "2")
                .addParam("trade_pwd", MD5Utils.encode(passwd))
                .addParam("trade_pwd2", MD5Utils.encode(passwd2))
                .addParam("order_id", orderId)
                .addParam("verify_code", verifyCode)
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }

    /**
     * 谷歌认证绑定请求
     */
    public static void bindGA(String orderId,
                              String verifyCode,
                              String gaCode,
                              SimpleResponseListener<ResultResponse> listener) {
        // Sends the authenticator code as ga_code with the same order_id and verify_code pair that
        // setFinancePasswd sends.
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_BIND_GA)
                .addParam("ga_code", gaCode)
                .addParam("order_id", orderId)
                .addParam("verify_code", verifyCode)
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }

    /**
     * @param auth_type 认证类型
     */
    public static void authKYC(String country,
                               String firstName,
                               String lastName,
                               String cardType,
                               String cardId,
                               String over18,
                               String documentFrontUrl,
                               String documenSelfiedUrl,
                               int auth_type,
                               String order_id,
                               String verify_code,
                               SimpleResponseListener<ResultResponse> listener) {
        // Field names differ from argument names: lastName goes out as second_name, over18 as
        // gender, cardId as card_no, documentFrontUrl as card_front_url and documenSelfiedUrl as
        // card_hand_url. auth_type is added as an int rather than a String. Only the image URLs
        // are sent; no image data is uploaded by this call.
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_AUTHENTICATE)
                .addParam("nationality", country)
                .addParam("first_name", firstName)
                .addParam("second_name", lastName)
                .addParam("gender", over18)
                .addParam("card_type", cardType)
                .addParam("card_no", cardId)
                .addParam("card_front_url", documentFrontUrl)
                .addParam("card_hand_url", documenSelfiedUrl)
                .addParam("auth_type", auth_type)
                .addParam("order_id", order_id)
                .addParam("verify_code", verify_code)
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }

    /**
     * Same endpoint and identity fields as authKYC, but with no auth_type, order_id or
     * verify_code, so no verification code is attached.
     */
    public static void authKYCNew(String country,
                                  String firstName,
                                  String lastName,
                                  String cardType,
                                  String cardId,
                                  String over18,
                                  String documentFrontUrl,
                                  String documenSelfiedUrl,
                                  SimpleResponseListener<ResultResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_AUTHENTICATE)
                .addParam("nationality", country)
                .addParam("first_name", firstName)
                .addParam("second_name", lastName)
                .addParam("gender", over18)
                .addParam("card_type", cardType)
                .addParam("card_no", cardId)
                .addParam("card_front_url", documentFrontUrl)
                .addParam("card_hand_url", documenSelfiedUrl)
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }
}
