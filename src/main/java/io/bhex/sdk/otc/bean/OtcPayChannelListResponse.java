/*
 * Wraps the user's own payment channels as OtcPaymentChannelBean items, exposed both as a public
 * field and through getArray.
 */
package io.bhex.sdk.otc.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * 我的收款方式. 服务端返回数组, 经JsonLevelChangeInterceptor包成 {"array":[...]}.
 */
public class OtcPayChannelListResponse extends BaseResponse {

    public List<OtcPaymentChannelBean> array;

    public List<OtcPaymentChannelBean> getArray() {
        return array;
    }
}
