/*
 * Snapshot of one ad from OtcApi.getItem: price is the ad's current price, curPrice is the
 * reference that goes back as cur_price in createOrder, and lastQuantity bounds what can still be
 * ordered.
 */
package io.bhex.sdk.otc.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 一条广告的当前价格与剩余数量
 */
public class OtcItemSimpleResponse extends BaseResponse {

    private String price;
    /** 下单时的参考价, 随订单发回 */
    private String curPrice;
    private String lastQuantity;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurPrice() {
        return curPrice;
    }

    public void setCurPrice(String curPrice) {
        this.curPrice = curPrice;
    }

    public String getLastQuantity() {
        return lastQuantity;
    }

    public void setLastQuantity(String lastQuantity) {
        this.lastQuantity = lastQuantity;
    }
}
