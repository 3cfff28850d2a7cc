/*
 * Parsed order push or query answer, whose data holds the OrderBean list.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * 委托推送(order)及其一次性查询的应答: data为委托单
 */
public class OrderSocketResponse extends BaseResponse {
    public List<OrderBean> data;
}
