package io.bhex.sdk.quote.bean;

import io.bhex.sdk.socket.WebSocketBaseBean;

/**
 * 深度订阅(topic为"diffDepth"), 如 {"id":"6","topic":"diffDepth","event":"sub","symbol":"301.BTCUSDT","limit":100}
 */
public class DepthSocketRequest extends WebSocketBaseBean {

    /** "交易所id.币对id" */
    public String symbol;
    /** 档位数 */
    public int limit;
}
