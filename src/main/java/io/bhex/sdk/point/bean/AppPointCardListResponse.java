/*
 * Lists the purchasable point-card packages as the wrapped array of PointCardTypeBean, whose
 * fields are all public strings.
 */
package io.bhex.sdk.point.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 点卡套餐列表. 服务端返回数组, 经JsonLevelChangeInterceptor包成 {"array":[...]}.
 */
public class AppPointCardListResponse extends BaseResponse {

    public List<PointCardTypeBean> array;

    /**
     * 一个套餐: 点数 pointQuantity, 默认支付币种 tokenId 的价格 price
     */
    public static class PointCardTypeBean implements Serializable {
        /**
         * Id sent as point_pack_id by the package detail and purchase requests.
         */
        public String pointPackId;
        /**
         * Separate from pointPackId. The balance list's BalanceBean also carries a pointCardId.
         */
        public String pointCardId;
        public String name;
        public String pointQuantity;
        public String tokenId;
        public String price;
    }
}
