package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 深度推送的应答; 字段随使用它的页面补充
 */
public class DepthSocketResponse extends BaseResponse {
}
