/*
 * Builds a one-time query for the trade socket: the fields inherited from WebSocketBaseBean carry
 * id, topic and event, and extData carries the query conditions as a nested object.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.sdk.socket.WebSocketBaseBean;

/**
 * 交易长连接上的一次性查询("req"), 条件放在extData中, 如
 * {"id":"9","topic":"order","event":"req","extData":{"accountId":"1","dataType":"current_order","symbolId":"BTCUSDT","limit":"20","fromId":""}}
 */
public class OrderRequestSocketBean extends WebSocketBaseBean {

    /**
     * Created with the bean, so callers set its fields directly without building it first.
     */
    public ExtData extData = new ExtData();

    public static class ExtData {
        public String accountId;
        /** current_order / history_order / history_match / current_balance / option_current_balance */
        public String dataType;
        public String symbolId;
        public String limit;
        public String fromId;
    }
}
