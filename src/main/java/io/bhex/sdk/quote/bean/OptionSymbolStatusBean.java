/*
 * Response holder for a list of per-symbol settlement states, each pairing a symbolId with a
 * status string and a nested detail.
 */
package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 期权的交割状态(Urls.API_OPTION_STATUS): settleStatus 如 SETTLE_DOING、SETTLE_DONE, 交割后 settleDetail 带交割价
 */
public class OptionSymbolStatusBean extends BaseResponse {

    public List<OptionSymbolStatus> array;

    public static class OptionSymbolStatus implements Serializable {
        public String symbolId;
        public String settleStatus;
        /**
         * Stays null when the JSON carries no settleDetail, so check it before reading
         * settlementPrice.
         */
        public SettleDetail settleDetail;
    }

    public static class SettleDetail implements Serializable {
        public String settlementPrice;
    }
}
