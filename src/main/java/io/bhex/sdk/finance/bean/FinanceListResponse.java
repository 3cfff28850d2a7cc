/*
 * Response for the finance product list; the interceptor wraps the server's bare array, so the
 * products arrive in the array field.
 */
package io.bhex.sdk.finance.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * 理财产品列表(FinanceApi.getFinanceList). 服务端返回数组, 经JsonLevelChangeInterceptor包成 {"array":[...]}.
 */
public class FinanceListResponse extends BaseResponse {

    private List<FinanceBean> array;

    public List<FinanceBean> getArray() {
        return array;
    }

    public void setArray(List<FinanceBean> array) {
        this.array = array;
    }
}
