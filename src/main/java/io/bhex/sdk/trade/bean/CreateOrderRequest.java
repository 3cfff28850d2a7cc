/*
 * Read field by field by TradeApi.RequestCreateOrder and OptionApi.RequestCreateOptionOrder.
 */
package io.bhex.sdk.trade.bean;

/**
 * 下单参数. 市价买单的amount是计价币金额, 其它是基础币数量; 市价单不带price.
 */
public class CreateOrderRequest {
    public String exchangeId;
    public String symbol;
    public boolean isBuyMode;
    public boolean isLimitedPrice;
    public String price;
    public String amount;
}
