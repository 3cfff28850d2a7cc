/*
 * Holds the fills of one order as parsed from an HTTP answer: the response wraps a list of
 * DealOrderBean, one per fill, with its symbol, its tokens, price, quantity and fee. Every value
 * stays a string as received, so callers parse numbers and the millisecond time themselves.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 一个委托的成交明细. 服务端返回数组, 经JsonLevelChangeInterceptor包成 {"array":[...]}.
 */
public class OrderDealDetailResponse extends BaseResponse {

    /**
     * Null when the body carried no array; getArray hands back this same list, not a copy.
     */
    public List<DealOrderBean> array;

    public List<DealOrderBean> getArray() {
        return array;
    }

    /**
     * 一笔成交: 成交价、成交数量(基础币)、手续费及其币种, time为毫秒时间戳.
     */
    public static class DealOrderBean implements Serializable {
        public String tradeId;
        public String symbolId;
        public String baseTokenId;
        public String baseTokenName;
        public String quoteTokenId;
        public String quoteTokenName;
        /** BUY / SELL, in the option deal records */
        public String side;
        /**
         * Price, quantity and fee stay strings, so the digits the server sent reach the caller
         * unchanged; in the option tests one fill reads "600.6".
         */
        public String price;
        public String quantity;
        public String fee;
        public String feeTokenName;
        public String time;

        public String getTradeId() {
            return tradeId;
        }

        public String getSymbolId() {
            return symbolId;
        }

        public String getBaseTokenId() {
            return baseTokenId;
        }

        public String getBaseTokenName() {
            return baseTokenName;
        }

        public String getQuoteTokenId() {
            return quoteTokenId;
        }

        public String getQuoteTokenName() {
            return quoteTokenName;
        }

        public String getSide() {
            return side;
        }

        public String getPrice() {
            return price;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getFee() {
            return fee;
        }

        public String getFeeTokenName() {
            return feeTokenName;
        }

        public String getTime() {
            return time;
        }
    }
}
