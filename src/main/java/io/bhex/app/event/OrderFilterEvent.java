/*
 * Plain holder with public fields; the sender fills only the fields it wants to filter on.
 */
package io.bhex.app.event;

/**
 * 委托列表的筛选条件, 经EventBus发给委托列表; 空值不筛选.
 */
public class OrderFilterEvent {
    public String baseToken;
    public String quoteToken;
    /** 买卖方向 BUY / SELL */
    public String orderStatus;
    /** LIMIT / MARKET */
    public String priceMode;
}
