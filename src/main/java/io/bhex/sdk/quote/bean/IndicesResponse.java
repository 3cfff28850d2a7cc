/*
 * Lists the latest index value per index symbol. Values are decimal strings, matched to option
 * pairs through their indexToken.
 */
package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * 指数接口(Urls.API_OPTION_INDICES)的应答: data 为各指数币(期权的 indexToken, 如 BTCUSDT)的最新指数
 */
public class IndicesResponse extends BaseResponse {
    public List<IndexBean> data;

    public static class IndexBean {
        public String symbol;
        public String index;
    }
}
