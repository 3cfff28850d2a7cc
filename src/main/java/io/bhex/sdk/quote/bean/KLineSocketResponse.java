package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * K线推送的应答; 字段随使用它的页面补充
 */
public class KLineSocketResponse extends BaseResponse {
}
