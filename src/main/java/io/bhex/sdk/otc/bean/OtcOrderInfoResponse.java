/*
 * Describes one OTC order as seen by the requester. The requester's own accountId and nickName sit
 * beside the target fields for the counterpart, and side is the requester's direction. status
 * holds one of the STATUS_ codes below. Amounts stay decimal strings. paymentTermList carries the
 * seller's channels as OtcPaymentChannelBean items.
 */
package io.bhex.sdk.otc.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * 一个OTC订单, 从请求者一方看: side是请求者的方向, target是对方
 */
public class OtcOrderInfoResponse extends BaseResponse {

    /** 待付款、已付款、申诉中、已取消、已完成 */
    public static final int STATUS_UNPAID = 10;
    /**
     * The codes are spaced by ten, and APPEAL and CANCELLED lie numerically between PAID and
     * COMPLETED. Compare status against these constants by equality rather than by ordering.
     */
    public static final int STATUS_PAID = 20;
    public static final int STATUS_APPEAL = 30;
    public static final int STATUS_CANCELLED = 40;
    public static final int STATUS_COMPLETED = 50;

    /**
     * Order id as a string.
     */
    private String id;
    /** 请求者的方向: 0 买入, 1 卖出 */
    private int side;
    private String tokenId;
    private String currencyId;
    private String price;
    /**
     * Quantity and amount are both decimal strings. Callers parse them; nothing here checks one
     * against the other or against price.
     */
    private String quantity;
    private String amount;
    /**
     * Raw status code; see the STATUS_ constants. An unknown code is stored as it is.
     */
    private int status;
    /**
     * Creation time as a long. The unit is not fixed by this class.
     */
    private long createDate;
    private String accountId;
    private String nickName;
    /**
     * Counterpart of the requester. Because side is from the requester's view, the seller is the
     * requester when side is 1 and the target when side is 0.
     */
    private String targetAccountId;
    private String targetNickName;
    /** 卖方的收款方式 */
    private List<OtcPaymentChannelBean> paymentTermList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the requester's side, not the counterpart's. For the target's direction, take the
     * other value.
     */
    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTargetAccountId() {
        return targetAccountId;
    }

    public void setTargetAccountId(String targetAccountId) {
        this.targetAccountId = targetAccountId;
    }

    public String getTargetNickName() {
        return targetNickName;
    }

    public void setTargetNickName(String targetNickName) {
        this.targetNickName = targetNickName;
    }

    /**
     * Returns the field itself. It is null when the reply has no payment terms.
     */
    public List<OtcPaymentChannelBean> getPaymentTermList() {
        return paymentTermList;
    }

    public void setPaymentTermList(List<OtcPaymentChannelBean> paymentTermList) {
        this.paymentTermList = paymentTermList;
    }
}
