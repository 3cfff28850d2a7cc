/*
 * Carries pushed or fetched trades using DealPriceBean.DealItem. f is a boxed Boolean, null when
 * absent, so check it before unboxing.
 */
package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * 最新成交推送(trade)和成交接口的应答: data 为成交, 新的在前; f 为 true 表示首次推送
 */
public class DealPriceSocketResponse extends BaseResponse {
    public List<DealPriceBean.DealItem> data;
    public Boolean f;
}
