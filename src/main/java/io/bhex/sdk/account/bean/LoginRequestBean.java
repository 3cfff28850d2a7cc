/*
 * Public-field holder with no logic or validation; every field starts null or false until the
 * caller fills it.
 */
package io.bhex.sdk.account.bean;

/**
 * 登录第二步(二次验证)的请求参数
 */
public class LoginRequestBean {
    public boolean bEmail;
    public String account;
    public String requestId;
    public String authType;
    public String orderId;
    public String verifyCode;
}
