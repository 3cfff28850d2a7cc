/*
 * Public-field parameter holder with no logic; every field starts null or false until the caller
 * sets it.
 */
package io.bhex.sdk.account.bean;

/**
 * 未登录时发送验证码的参数. bEmail为false时用mobileCode(国家码)+account(手机号);
 * token和captcha_id是人机验证的结果.
 */
public class VerifyFirstRequest {
    public boolean bEmail;
    public String account;
    public String mobileCode;
    public String token;
    public String captcha_id;
}
