/*
 * Public-field parameter holder with no logic; nothing here checks that password1 and password2
 * agree.
 */
package io.bhex.sdk.account.bean;

/**
 * 注册的请求参数; 密码为明文, 发送前做MD5
 */
public class RegisterRequestBean {
    public boolean isEmail;
    public String account;
    public String mobileCode;
    public String password1;
    public String password2;
    public String order_id;
    public String verify_code;
    public String invite_code;
}
