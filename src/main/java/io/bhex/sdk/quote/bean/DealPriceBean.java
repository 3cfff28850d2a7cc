/*
 * Holds recent trades as the wrapped array. Each DealItem keeps time, price and quantity as
 * strings, and the flag m as a boolean. DealPriceSocketResponse reuses DealItem for pushed trades.
 */
package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 最新成交列表; 每笔: t 时间(毫秒), p 价格, q 数量, m 为 true 表示主动买入
 */
public class DealPriceBean extends BaseResponse {

    /**
     * Nothing initializes it, so it is null when the reply has no array.
     */
    private List<DealItem> array;

    public List<DealItem> getArray() {
        return array;
    }

    public void setArray(List<DealItem> array) {
        this.array = array;
    }

    public static class DealItem implements Serializable {
        /**
         * Milliseconds held as a string; parse it with Long.parseLong before comparing times.
         */
        private String t;
        private String p;
        private String q;
        private boolean m;

        public String getT() {
            return t;
        }

        public void setT(String t) {
            this.t = t;
        }

        public String getP() {
            return p;
        }

        public void setP(String p) {
            this.p = p;
        }

        public String getQ() {
            return q;
        }

        public void setQ(String q) {
            this.q = q;
        }

        public boolean isM() {
            return m;
        }

        public void setM(boolean m) {
            this.m = m;
        }
    }
}
