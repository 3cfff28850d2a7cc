package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 最新成交推送的应答; 字段随使用它的页面补充
 */
public class DealPriceSocketResponse extends BaseResponse {
}
