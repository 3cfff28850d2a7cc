/*
 * Deposit-address reply parsed straight into private fields with getters and setters. All fields
 * default when absent: Strings to null, needAddressTag to false, requiredConfirmNum to 0.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 币种的充值地址: 地址、标签(addressExt, needAddressTag时需要)、地址的二维码(Base64的PNG)、
 * 最小充值数量和到账所需的确认数
 */
public class CoinAddressBean extends BaseResponse {

    private String tokenId;
    private String address;
    private String addressExt;
    /**
     * When true, addressExt must be shown alongside address or the deposit lacks its tag.
     */
    private boolean needAddressTag;
    /**
     * Holds the Base64 text as sent; it has to be decoded before it can be shown as an image.
     */
    private String qrcode;
    /**
     * Kept as a String, so compare it numerically only after parsing.
     */
    private String minQuantity;
    /**
     * An int, so an absent value reads as 0 rather than null.
     */
    private int requiredConfirmNum;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressExt() {
        return addressExt;
    }

    public void setAddressExt(String addressExt) {
        this.addressExt = addressExt;
    }

    public boolean isNeedAddressTag() {
        return needAddressTag;
    }

    public void setNeedAddressTag(boolean needAddressTag) {
        this.needAddressTag = needAddressTag;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getMinQuantity() {
        return minQuantity;
    }

    public void setMinQuantity(String minQuantity) {
        this.minQuantity = minQuantity;
    }

    public int getRequiredConfirmNum() {
        return requiredConfirmNum;
    }

    public void setRequiredConfirmNum(int requiredConfirmNum) {
        this.requiredConfirmNum = requiredConfirmNum;
    }
}
