/*
 * Public list of positions with every amount kept as a String; the element type is shared with the
 * position push.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 期权持仓列表. 服务端返回数组, 经JsonLevelChangeInterceptor包成 {"array":[...]}.
 */
public class OptionHoldOrderResponse extends BaseResponse {

    public List<OptionHoldOrderBean> array;

    /**
     * Serializable so one position can be passed on using Java serialization; also the element
     * type of OptionHoldOrderSocketResponse.
     */
    public static class OptionHoldOrderBean implements Serializable {
        public String symbolId;
        public String symbolName;
        public String quoteTokenName;
        /** 持仓数量, 空仓(卖出)为负数 */
        public String position;
        /** 可平仓数量 */
        public String availPosition;
        /** 持仓均价 */
        public String averagePrice;
        /** 最新价 */
        public String price;
        /** 标的指数 */
        public String indices;
        /** 行权价 */
        public String strikePrice;
        /** 持仓盈亏 */
        public String changed;
        /** 盈亏比例(百分数) */
        public String changedRate;
        /** 保证金 */
        public String margin;
        /** 持仓权益 */
        public String positionRights;
    }
}
