/*
 * Response holder whose only field, array, takes the list of option trading pairs.
 */
package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * 期权交易对(Urls.API_OPTION_SYMBOL), 含已交割的. 服务端返回数组, 包成 {"array":[...]}.
 */
public class OptionCoinPairBean extends BaseResponse {
    public List<CoinPairBean> array;
}
