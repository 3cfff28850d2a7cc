/*
 * Plain parameter holder with public fields and no logic; callers fill it and read it directly.
 */
package io.bhex.sdk.account.bean;

/**
 * 找回密码第二步(校验验证码)的参数. isEmail为false时用mobileCode(国家码)+account(手机号).
 */
public class FindPasswordCheckRequest {
    public boolean isEmail;
    public String account;
    public String mobileCode;
    /** 发送验证码时返回的orderId */
    public String orderId;
    public String verifyCode;
}
