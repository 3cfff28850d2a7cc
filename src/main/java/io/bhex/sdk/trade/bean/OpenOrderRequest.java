/*
 * Read by TradeApi.RequestOpenOrders and RequestHistoryEntrustOrders through addIfSet.
 */
package io.bhex.sdk.trade.bean;

/**
 * 历史委托的筛选条件, 空值不筛选; orderPageId为上一页最后一单的id.
 */
public class OpenOrderRequest {
    public String baseToken;
    public String quoteToken;
    /** 买卖方向 BUY / SELL */
    public String orderStatus;
    /** LIMIT / MARKET */
    public String priceMode;
    public String orderPageId;
}
