/*
 * Adds only symbol to the base subscription fields; BHSocketController serializes it together with
 * topic, event and an assigned id.
 */
package io.bhex.sdk.quote.bean;

import io.bhex.sdk.socket.WebSocketBaseBean;

/**
 * 行情(ticker)订阅(topic为"realtimes"). symbol可以是逗号分隔的多个 "交易所id.币对id",
 * 如 {"id":"7","topic":"realtimes","event":"sub","symbol":"301.BTCUSDT,301.ETHUSDT"}
 */
public class RealTimeSocketRequest extends WebSocketBaseBean {

    public String symbol;
}
