/*
 * Wraps the requester's OTC orders as a public array of OtcOrderInfoResponse, read directly with
 * no getter.
 */
package io.bhex.sdk.otc.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * 我的OTC订单. 服务端返回数组, 经JsonLevelChangeInterceptor包成 {"array":[...]}.
 */
public class OtcOrderListResponse extends BaseResponse {

    public List<OtcOrderInfoResponse> array;
}
