/*
 * Configuration returned by OtcApi.getConfig. It lists the tradable tokens with their quantity
 * scale, per-order quantity bounds and maker fee rates. It also lists the fiat currencies with
 * price and amount scales and ad limits, and a bank list. Bounds and fee rates are strings, so
 * callers parse them before comparing. Scales are ints giving decimal places; for example, scale 4
 * makes 0.0001 the smallest step.
 */
package io.bhex.sdk.otc.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * OTC配置: 可交易的币种(精度与单笔数量范围)和法币(金额精度)
 */
public class OtcConfigResponse extends BaseResponse {

    /**
     * token and currency are private and have setters, while bank is public with only a getter;
     * deserialization fills both styles.
     */
    private List<TokenBean> token;
    private List<CurrencyBean> currency;
    public List<BankBean> bank;

    public List<BankBean> getBank() {
        return bank;
    }

    public List<TokenBean> getToken() {
        return token;
    }

    public void setToken(List<TokenBean> token) {
        this.token = token;
    }

    public List<CurrencyBean> getCurrency() {
        return currency;
    }

    public void setCurrency(List<CurrencyBean> currency) {
        this.currency = currency;
    }

    /**
     * Bounds, scale and fee apply per token, so a caller picks the entry whose tokenId matches the
     * ad's token.
     */
    public static class TokenBean implements Serializable {
        private String tokenId;
        private String tokenName;
        /** 数量的小数位数 */
        private int scale;
        /** 单笔数量的下限和上限 */
        private String minQuote;
        private String maxQuote;
        /** 广告(挂单)的手续费率 */
        public TradeFeeRateBean fee;

        public TradeFeeRateBean getFee() {
            return fee;
        }

        public String getTokenId() {
            return tokenId;
        }

        public void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }

        public String getTokenName() {
            return tokenName;
        }

        public void setTokenName(String tokenName) {
            this.tokenName = tokenName;
        }

        public int getScale() {
            return scale;
        }

        public void setScale(int scale) {
            this.scale = scale;
        }

        public String getMinQuote() {
            return minQuote;
        }

        public void setMinQuote(String minQuote) {
            this.minQuote = minQuote;
        }

        public String getMaxQuote() {
            return maxQuote;
        }

        public void setMaxQuote(String maxQuote) {
            this.maxQuote = maxQuote;
        }
    }

    /**
     * Per-currency limits are in fiat, while the token's minQuote and maxQuote are in token
     * quantity; the two must not be mixed when validating an ad.
     */
    public static class CurrencyBean implements Serializable {
        private String currencyId;
        /** 金额的小数位数 */
        private int amountScale;
        /** 价格的小数位数 */
        public int scale;
        /** 广告单笔限额(法币)的下限和上限 */
        public String minQuote;
        public String maxQuote;

        public int getScale() {
            return scale;
        }

        public String getMinQuote() {
            return minQuote;
        }

        public String getMaxQuote() {
            return maxQuote;
        }

        public String getCurrencyId() {
            return currencyId;
        }

        public void setCurrencyId(String currencyId) {
            this.currencyId = currencyId;
        }

        public int getAmountScale() {
            return amountScale;
        }

        public void setAmountScale(int amountScale) {
            this.amountScale = amountScale;
        }
    }

    /**
     * The maker rates are split by side, with makerBuyTradeFee for buy ads and makerSellTradeFee
     * for sell ads; both are strings to parse.
     */
    public static class TradeFeeRateBean implements Serializable {
        public String tokenId;
        public String makerBuyTradeFee;
        public String makerSellTradeFee;

        public String getTokenId() {
            return tokenId;
        }

        public String getMakerBuyTradeFee() {
            return makerBuyTradeFee;
        }

        public String getMakerSellTradeFee() {
            return makerSellTradeFee;
        }
    }

    /**
     * Bank id and display name; only name has a getter, so id is read from the public field.
     */
    public static class BankBean implements Serializable {
        public String id;
        public String name;

        public String getName() {
            return name;
        }
    }
}
