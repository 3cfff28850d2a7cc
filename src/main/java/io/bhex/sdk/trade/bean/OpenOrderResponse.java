/*
 * Shared reply for open, history and option order lists; each element is a full OrderBean.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * 委托单列表. 服务端返回数组, 经JsonLevelChangeInterceptor包成 {"array":[...]}.
 */
public class OpenOrderResponse extends BaseResponse {

    /**
     * Null when the reply carries no array.
     */
    private List<OrderBean> array;

    public List<OrderBean> getArray() {
        return array;
    }

    public void setArray(List<OrderBean> array) {
        this.array = array;
    }
}
