/*
 * Holds the account, password, captcha, email flag and mobile code fields of a login verification
 * request.
 */
package io.bhex.sdk.account.bean;

public class LoginVerifyRequest {
    public String account;
    public String pwd;
    public String captcha_id;
    public String captcha_response;
    public boolean bEmail;
    public String mobileCode;
}
