/*
 * Holds one payment channel, the type used both for the user's channel list and for an order's
 * seller terms. The first four fields are private with getters and setters. id, branchName, qrcode
 * and visible are public with getters only, so they are written by direct field access or by the
 * parser.
 */
package io.bhex.sdk.otc.bean;

import java.io.Serializable;

/**
 * 一个收款方式
 */
public class OtcPaymentChannelBean implements Serializable {

    /** 0 银行卡, 1 支付宝, 2 微信 */
    private int paymentType;
    private String realName;
    /**
     * Account or card number kept as a string, so leading zeros and long digit runs survive.
     */
    private String accountNo;
    private String bankName;

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * Channel id. Like the fields below, it is public and has no setter.
     */
    public String id;
    public String branchName;
    /** 支付宝或微信收款码图片的地址(OTC站点下的路径) */
    public String qrcode;
    /** 0 打开, 1 关闭 */
    public int visible;

    public String getId() {
        return id;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getQrcode() {
        return qrcode;
    }

    /**
     * Returns the raw int. Callers test it against 0 and 1 themselves.
     */
    public int getVisible() {
        return visible;
    }
}
