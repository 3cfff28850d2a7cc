/*
 * Describes one trading pair whose fields map to reply keys. Precision fields are step sizes, from
 * which a decimal count follows; for example, "0.01" gives 2 decimals. baseTokenOption is public
 * and null for spot pairs, so option-only code must check it first. The class and its nested
 * option holder are Serializable, so a pair can be serialized whole.
 */
package io.bhex.sdk.quote.bean;

import java.io.Serializable;

/**
 * 交易对(币币或期权). 精度字段是"0.01"这样的最小单位.
 * quote、favorite、buyMode、needSwitchTradeTab 由App填写: 行情、自选、打开交易页时的买卖方向,
 * 以及收到这个交易对时是否切换到交易tab.
 */
public class CoinPairBean implements Serializable {

    /**
     * Exchange id. It is joined with symbolId as "exchangeId.symbolId" to form the symbol of the
     * socket requests.
     */
    private String exchangeId;
    private String symbolId;
    private String symbolName;
    private String baseTokenId;
    private String baseTokenName;
    private String quoteTokenId;
    private String quoteTokenName;
    /**
     * Step of the base token. For example, "0.0001" allows four decimals.
     */
    private String basePrecision;
    private String quotePrecision;
    /**
     * Price step. For example, "0.5" means valid prices are multiples of 0.5.
     */
    private String minPricePrecision;
    /**
     * Together with minTradeAmount, it sets the lower limits for an order as decimal strings.
     * Nothing here checks an order against them.
     */
    private String minTradeQuantity;
    private String minTradeAmount;
    /**
     * 深度合并的精度档位, 逗号分隔, 如 "0.01,0.1,1"
     */
    private String digitMerge;
    /**
     * Matches the first-level underlying categories that NewCoinPairListBean lists for options.
     */
    private String firstLevelUnderlyingId;
    /**
     * 期权交易对的期权信息; 币币交易对为null
     */
    public BaseTokenOption baseTokenOption;

    /**
     * Null until the app attaches a quote.
     */
    private QuoteBean quote;
    private boolean favorite;
    /**
     * Starts true, so a pair opens on the buy side unless setBuyMode(false) is called. The other
     * app-side flags start false.
     */
    private boolean buyMode = true;
    /**
     * Defaults to false, so a tab switch happens only when this is set explicitly.
     */
    private boolean needSwitchTradeTab;

    /**
     * Option details. All values except dataCategory are strings, so strike, payoff and settlement
     * time need parsing.
     */
    public static class BaseTokenOption implements Serializable {
        /**
         * "1" 看涨, "0" 看跌
         */
        public String isCall;
        /**
         * Strike price as a decimal string.
         */
        public String strikePrice;
        /**
         * Largest payoff as a decimal string.
         */
        public String maxPayOff;
        /**
         * 交割时间(毫秒)
         */
        public String settlementDate;
        /**
         * Index symbol the option follows. It is matched against IndicesResponse.IndexBean.symbol
         * to get the latest index.
         */
        public String indexToken;
        /**
         * 列表中的行类型: 0 交易对, 1 分类标题(categoryName)
         */
        public int dataCategory;
        /**
         * Read only for heading rows; pair rows leave it unused.
         */
        public String categoryName;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(String exchangeId) {
        this.exchangeId = exchangeId;
    }

    public String getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(String symbolId) {
        this.symbolId = symbolId;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public void setSymbolName(String symbolName) {
        this.symbolName = symbolName;
    }

    public String getBaseTokenId() {
        return baseTokenId;
    }

    public void setBaseTokenId(String baseTokenId) {
        this.baseTokenId = baseTokenId;
    }

    public String getBaseTokenName() {
        return baseTokenName;
    }

    public void setBaseTokenName(String baseTokenName) {
        this.baseTokenName = baseTokenName;
    }

    public String getQuoteTokenId() {
        return quoteTokenId;
    }

    public void setQuoteTokenId(String quoteTokenId) {
        this.quoteTokenId = quoteTokenId;
    }

    public String getQuoteTokenName() {
        return quoteTokenName;
    }

    public void setQuoteTokenName(String quoteTokenName) {
        this.quoteTokenName = quoteTokenName;
    }

    public String getBasePrecision() {
        return basePrecision;
    }

    public void setBasePrecision(String basePrecision) {
        this.basePrecision = basePrecision;
    }

    public String getQuotePrecision() {
        return quotePrecision;
    }

    public void setQuotePrecision(String quotePrecision) {
        this.quotePrecision = quotePrecision;
    }

    public String getMinPricePrecision() {
        return minPricePrecision;
    }

    public void setMinPricePrecision(String minPricePrecision) {
        this.minPricePrecision = minPricePrecision;
    }

    public String getMinTradeQuantity() {
        return minTradeQuantity;
    }

    public void setMinTradeQuantity(String minTradeQuantity) {
        this.minTradeQuantity = minTradeQuantity;
    }

    public String getMinTradeAmount() {
        return minTradeAmount;
    }

    public void setMinTradeAmount(String minTradeAmount) {
        this.minTradeAmount = minTradeAmount;
    }

    /**
     * Returns the raw list. Split it on "," to get the levels; for example, "0.01,0.1,1" yields
     * three.
     */
    public String getDigitMerge() {
        return digitMerge;
    }

    public void setDigitMerge(String digitMerge) {
        this.digitMerge = digitMerge;
    }

    public String getFirstLevelUnderlyingId() {
        return firstLevelUnderlyingId;
    }

    public void setFirstLevelUnderlyingId(String firstLevelUnderlyingId) {
        this.firstLevelUnderlyingId = firstLevelUnderlyingId;
    }

    public QuoteBean getQuote() {
        return quote;
    }

    public void setQuote(QuoteBean quote) {
        this.quote = quote;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isBuyMode() {
        return buyMode;
    }

    public void setBuyMode(boolean buyMode) {
        this.buyMode = buyMode;
    }

    public boolean isNeedSwitchTradeTab() {
        return needSwitchTradeTab;
    }

    public void setNeedSwitchTradeTab(boolean needSwitchTradeTab) {
        this.needSwitchTradeTab = needSwitchTradeTab;
    }
}
