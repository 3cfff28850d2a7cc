/*
 * Holds the OTC profile values that gate trading: a nickname, tradeFlag as a raw int, and two
 * public booleans for trade-password setup and identity verification. The booleans stay false when
 * the reply leaves them unset.
 */
package io.bhex.sdk.otc.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * OTC用户信息
 */
public class OtcUserInfo extends BaseResponse {

    private String nickName;
    /** 1: 近期已验证过资金密码, 下单时不必再输 */
    private int tradeFlag;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Returns the raw int. Only 1 carries the meaning noted on the field; other values are not
     * interpreted here.
     */
    public int getTradeFlag() {
        return tradeFlag;
    }

    public void setTradeFlag(int tradeFlag) {
        this.tradeFlag = tradeFlag;
    }

    /** 已设置资金密码 */
    public boolean bindTradePwd;
    /** 已通过实名认证 */
    public boolean verifyFlag;

    public boolean isBindTradePwd() {
        return bindTradePwd;
    }

    public boolean isVerifyFlag() {
        return verifyFlag;
    }
}
