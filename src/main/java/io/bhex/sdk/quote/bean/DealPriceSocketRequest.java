package io.bhex.sdk.quote.bean;

import io.bhex.sdk.socket.WebSocketBaseBean;

/**
 * 最新成交订阅(topic为"trade"), 如 {"id":"8","topic":"trade","event":"sub","symbol":"301.BTCUSDT"}
 */
public class DealPriceSocketRequest extends WebSocketBaseBean {

    /** "交易所id.币对id" */
    public String symbol;
}
