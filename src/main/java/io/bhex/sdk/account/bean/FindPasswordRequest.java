/*
 * Public-field parameter holder; nothing here checks that newPasswd and newPasswd2 match.
 */
package io.bhex.sdk.account.bean;

/**
 * 找回密码最后一步(设置新密码)的参数. orderId为校验验证码后返回的requestId.
 */
public class FindPasswordRequest {
    public String orderId;
    public String newPasswd;
    public String newPasswd2;
}
