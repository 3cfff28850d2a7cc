/*
 * Response holding finance order records as a public list of nested serializable beans, each with
 * a string amount and an integer type code.
 */
package io.bhex.sdk.finance.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 理财申购、赎回记录(FinanceApi.getFinanceOrderList), 新的在前. 服务端返回数组, 经JsonLevelChangeInterceptor包成 {"array":[...]}.
 */
public class FinanceOrderListResponse extends BaseResponse {

    public List<FinanceOrderBean> array;

    public static class FinanceOrderBean implements Serializable {
        /** 记录id, 也是下一页的from_order_id */
        public String id;
        public String productId;
        public String token;
        /**
         * amount and updatedAt are strings, so callers must parse them before doing arithmetic or
         * comparing times.
         */
        public String amount;
        /** 0申购, 1赎回, 2收益 */
        public int type;
        /** 毫秒 */
        public String updatedAt;
    }
}
