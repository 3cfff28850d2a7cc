/*
 * Plain holder for the first login step's reply, adding five fields to BaseResponse; the getters
 * and setters copy values in and out with no checks or conversion.
 */
package io.bhex.sdk.account.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 登录第一步(账号密码验证)的应答; 字段随登录页面补充.
 * need2FA为true时还要二次验证: requestId交给第二步, bindXX说明能用哪种方式验证;
 * 为false时已经登录.
 */
public class BindBean extends BaseResponse {

    private String requestId;
    /**
     * A new instance starts with every boolean false, so an object whose flags were never set
     * reads as already logged in with no bound method.
     */
    private boolean need2FA;
    private boolean bindGA;
    private boolean bindMobile;
    private boolean bindEmail;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public boolean isNeed2FA() {
        return need2FA;
    }

    public void setNeed2FA(boolean need2FA) {
        this.need2FA = need2FA;
    }

    public boolean isBindGA() {
        return bindGA;
    }

    public void setBindGA(boolean bindGA) {
        this.bindGA = bindGA;
    }

    public boolean isBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(boolean bindMobile) {
        this.bindMobile = bindMobile;
    }

    public boolean isBindEmail() {
        return bindEmail;
    }

    public void setBindEmail(boolean bindEmail) {
        this.bindEmail = bindEmail;
    }
}
