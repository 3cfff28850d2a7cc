/*
 * Reply class for both OptionApi.RequestOptionHistory and RequestOptionDeliveryRecords.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 期权的历史交割(Urls.API_OPTION_HISTORY_DELIVERY), 新的在前. 服务端返回数组, 包成 {"array":[...]}.
 */
public class OptionHistoryResponse extends BaseResponse {

    public List<OptionHistoryBean> array;

    public static class OptionHistoryBean implements Serializable {
        /** 交割记录id, 翻页用 */
        public String id;
        public String symbolId;
        public String symbolFullName;
        /** 交割时间(毫秒) */
        public String settlementTime;
        public String strikePrice;
        /** 交割价: 交割时标的指数的价格 */
        public String settlementPrice;
        public String quoteTokenName;
        /** 交割的持仓数量(张) */
        public String volume;
    }
}
