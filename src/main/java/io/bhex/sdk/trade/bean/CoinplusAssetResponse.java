/*
 * Each item has public fields; the amounts and rates are Strings that must be parsed before use.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 理财(币多多)资产列表. 服务端返回数组, 经JsonLevelChangeInterceptor包成 {"array":[...]}.
 */
public class CoinplusAssetResponse extends BaseResponse {

    public List<CoinplusItemBean> array;

    public static class CoinplusItemBean implements Serializable {
        public String productId;
        public String productName;
        public String token;
        /** 持有数量 */
        public String total;
        /** 累计收益 */
        public String totalProfit;
        /** 昨日收益 */
        public String lastProfit;
        /** 七日年化, 小数(0.05即5%) */
        public String sevenYearRate;
        /**
         * These flags default to false when absent, so a missing flag disables the action.
         */
        public boolean allowPurchase;
        public boolean allowRedeem;
    }
}
