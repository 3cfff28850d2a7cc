/*
 * Builds a kline subscription or history request. limit is sent both at the top level and inside
 * params, so set both when changing it.
 */
package io.bhex.sdk.quote.bean;

import io.bhex.sdk.socket.WebSocketBaseBean;

/**
 * K线订阅(topic为 "kline_" + 周期, 如 "kline_1m").
 * 例: {"id":"5","topic":"kline_1m","event":"sub","symbol":"301.BTCUSDT","limit":"1500","params":{"limit":"1500"}}
 * 请求历史时event为"req", to为截止时间(毫秒).
 */
public class KLineSocketRequst extends WebSocketBaseBean {

    /** "交易所id.币对id", 如 "301.BTCUSDT" */
    public String symbol;
    /**
     * Bar count as a string, for example "1500".
     */
    public String limit;
    /**
     * Null by default, so a plain subscription sends no end time.
     */
    public String to;
    /**
     * Private with accessors, unlike the public top-level fields. Its limit travels inside the
     * nested params object.
     */
    private Params params;

    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public static class Params {
        private String limit;

        public String getLimit() {
            return limit;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }
    }
}
