/*
 * Plain parameter holder that OtcOrderApi.createOrder copies field by field into the request;
 * tradePwd stays plain here and is hashed only when sent.
 */
package io.bhex.sdk.otc.bean;

/**
 * 下单的参数
 */
public class OtcCreateOrderRequestBean {
    public String itemId;
    public String tokenId;
    public String currencyId;
    /** 用户的方向: 0 买入, 1 卖出 */
    public int side;
    public String price;
    public String quantity;
    public String amount;
    public String curPrice;
    public String tradePwd;
    /** 以哪个为准: "quantity" 数量, "amount" 金额 */
    public String flag;
}
