/*
 * Response holder for the list of quote tokens: the server fills array with TokenItem entries, and
 * screens then attach local data to each item, a saved address count and a map of trading pairs
 * keyed by symbolId.
 */
package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 计价币种列表
 */
public class QuoteTokensBean extends BaseResponse {

    /**
     * Null when the response carries no array; getArray returns it without replacing it.
     */
    private List<TokenItem> array;

    public List<TokenItem> getArray() {
        return array;
    }

    public void setArray(List<TokenItem> array) {
        this.array = array;
    }

    /**
     * 一个计价币种(行情页的一个tab)
     */
    public static class TokenItem implements Serializable {
        private String tokenId;
        private String tokenName;
        private String tokenFullName;
        private String firstLetter;
        /**
         * 这个币种保存的提币地址数, 由地址管理页填入
         */
        private int addressCount;
        /**
         * 这个计价币种下的交易对(symbolId -> 交易对), 由行情页填入
         */
        private LinkedHashMap<String, CoinPairBean> coinPairMap;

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

        public String getTokenFullName() {
            return tokenFullName;
        }

        public void setTokenFullName(String tokenFullName) {
            this.tokenFullName = tokenFullName;
        }

        public String getFirstLetter() {
            return firstLetter;
        }

        public void setFirstLetter(String firstLetter) {
            this.firstLetter = firstLetter;
        }

        public int getAddressCount() {
            return addressCount;
        }

        public void setAddressCount(int addressCount) {
            this.addressCount = addressCount;
        }

        /**
         * Created lazily as a LinkedHashMap, so pairs keep their insertion order even though the
         * return type is HashMap; callers put into the returned map directly.
         */
        public HashMap<String, CoinPairBean> getCoinPairMap() {
            if (coinPairMap == null) {
                coinPairMap = new LinkedHashMap<>();
            }
            return coinPairMap;
        }
    }
}
