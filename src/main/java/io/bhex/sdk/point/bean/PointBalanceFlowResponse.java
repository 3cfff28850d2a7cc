/*
 * Holds one page of balance changes as the wrapped array. The id of the last entry serves as
 * fromId for the next older page in requestBalanceFlow.
 */
package io.bhex.sdk.point.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * 点卡余额流水, 新的在前. 服务端返回数组, 经JsonLevelChangeInterceptor包成 {"array":[...]}.
 */
public class PointBalanceFlowResponse extends BaseResponse {

    public List<BalanceFlowBean> array;

    public static class BalanceFlowBean {
        public String id;
        public String pointCardName;
        /** 变动的点数, 减少为负数 */
        public String changed;
        /** 变动后的点数 */
        public String balance;
        /**
         * Time of the change as a long.
         */
        public long createdAt;
    }
}
