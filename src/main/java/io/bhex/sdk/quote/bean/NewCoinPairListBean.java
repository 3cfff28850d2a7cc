package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * 券商配置(Urls.API_NEW_SYMBOLS)中的交易对列表: 币币交易对和期权交易对
 */
public class NewCoinPairListBean extends BaseResponse {

    public List<CoinPairBean> symbol;
    public List<CoinPairBean> optionSymbol;
}
