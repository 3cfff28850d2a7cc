/*
 * Holds one page of purchase records as the wrapped array; each entry is a BuyFlowBean with public
 * fields.
 */
package io.bhex.sdk.point.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * 点卡购买记录, 新的在前. 服务端返回数组, 经JsonLevelChangeInterceptor包成 {"array":[...]}.
 */
public class PointBuyFlowResponse extends BaseResponse {

    public List<BuyFlowBean> array;

    public static class BuyFlowBean {
        /**
         * Order id of the purchase; entries have no separate id field.
         */
        public String orderId;
        public String pointPackName;
        /** 得到的点数 */
        public String pointQuantity;
        /** 支付的币种和数量 */
        public String tokenId;
        /**
         * Amount paid in tokenId, as a decimal string.
         */
        public String amount;
        public long createdAt;
    }
}
