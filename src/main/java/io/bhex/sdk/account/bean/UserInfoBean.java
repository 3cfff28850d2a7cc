/*
 * Reply holder for the logged-in user: ids, contact details, registration type, verification
 * status and feature flags, each with a plain getter and setter and no validation or conversion.
 */
package io.bhex.sdk.account.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 登录用户的基本信息
 */
public class UserInfoBean extends BaseResponse {

    /**
     * userId and defaultAccountId are Strings, not numbers, so no numeric parsing happens here.
     */
    private String userId;
    private String defaultAccountId;
    private String email;
    /**
     * Both stay null until set; registerType tells which one the account was created with.
     */
    private String mobile;
    // 注册方式: 1 手机, 2 邮箱
    private int registerType;
    // 实名认证状态, 见VERIFY_STATUS
    private int verifyStatus;
    /**
     * Booleans default to false, so an instance never filled reads as no GA, no trade password and
     * no option trading.
     */
    private boolean bindGA;
    private boolean bindTradePwd;
    // 是否已开通期权交易
    private boolean openOption;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDefaultAccountId() {
        return defaultAccountId;
    }

    public void setDefaultAccountId(String defaultAccountId) {
        this.defaultAccountId = defaultAccountId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public boolean isBindGA() {
        return bindGA;
    }

    public void setBindGA(boolean bindGA) {
        this.bindGA = bindGA;
    }

    public boolean isBindTradePwd() {
        return bindTradePwd;
    }

    public void setBindTradePwd(boolean bindTradePwd) {
        this.bindTradePwd = bindTradePwd;
    }

    public boolean isOpenOption() {
        return openOption;
    }

    public void setOpenOption(boolean openOption) {
        this.openOption = openOption;
    }
}
