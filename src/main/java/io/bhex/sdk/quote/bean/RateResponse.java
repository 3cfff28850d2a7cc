/*
 * Response holder for exchange rates: each RateBean names a token and maps units to a rate string.
 */
package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * 汇率列表(Urls.API_BASIC_RATES_URL). 服务端返回数组, 经JsonLevelChangeInterceptor包成 {"array":[...]}.
 */
public class RateResponse extends BaseResponse {

    public List<RateBean> array;

    public static class RateBean {
        public String token;
        /** 计价单位(USD、CNY...、BTC、USDT) -> 1个token折合的数量 */
        public Map<String, String> rates;
    }
}
