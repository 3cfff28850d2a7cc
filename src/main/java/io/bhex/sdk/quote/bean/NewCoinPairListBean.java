/*
 * Splits the pair configuration into spot and option pair lists, plus their quote tokens and
 * option underlyings. All are public lists, null when absent. Option pairs are CoinPairBean items
 * with baseTokenOption set.
 */
package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * 券商配置(Urls.API_NEW_SYMBOLS)中的交易对列表: 币币交易对和期权交易对, 币币的计价币种
 */
public class NewCoinPairListBean extends BaseResponse {

    /**
     * Spot pairs; baseTokenOption is null on these.
     */
    public List<CoinPairBean> symbol;
    public List<CoinPairBean> optionSymbol;
    /**
     * 币币的计价币种, 行情页每个一个tab
     */
    public List<QuoteTokensBean.TokenItem> quoteToken;
    /**
     * 期权的计价币种, 选择期权时每个一个tab
     */
    public List<QuoteTokensBean.TokenItem> optionQuoteToken;
    /**
     * 期权的一级标的分类
     */
    public List<OptionCategoryBean> optionUnderlying;
}
