/*
 * Models other users' OTC ads as the wrapped array, one OtcItemBean per ad. Each item is a plain
 * holder whose fields map to JSON keys of the same names. Prices, quantities and fiat bounds stay
 * strings, so decimals pass through as text without rounding. Side, payment codes and order counts
 * are raw ints. Items are Serializable, so a single ad can be serialized on its own.
 */
package io.bhex.sdk.otc.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 他人的广告列表. 服务端返回数组, 经JsonLevelChangeInterceptor包成 {"array":[...]}.
 */
public class OtcListResponse extends BaseResponse {

    /**
     * Nothing here initializes it, so it is null when the reply has no array; null-check it before
     * iterating.
     */
    private List<OtcItemBean> array;

    public List<OtcItemBean> getArray() {
        return array;
    }

    public void setArray(List<OtcItemBean> array) {
        this.array = array;
    }

    /**
     * One ad. Nothing is validated, so side and the payment codes arrive as whatever ints the
     * reply holds.
     */
    public static class OtcItemBean implements Serializable {
        /**
         * Ad id, kept as a string.
         */
        private String id;
        private String accountId;
        private String nickName;
        /** 0 买币广告, 1 卖币广告 */
        private int side;
        private String tokenId;
        private String currencyId;
        /**
         * Unit price in the fiat currency as a decimal string. Convert it with BigDecimal rather
         * than double to keep the exact digits.
         */
        private String price;
        /** 剩余可交易数量 */
        private String lastQuantity;
        /** 单笔金额(法币)的下限和上限 */
        private String minAmount;
        /**
         * Paired with minAmount. Both bounds are strings and are not checked against each other
         * here.
         */
        private String maxAmount;
        /** 支持的付款方式: 0 银行卡, 1 支付宝, 2 微信 */
        private List<Integer> payments;
        /**
         * Free-text note. It is null when the reply omits it.
         */
        private String remark;
        /** 近期成交单数与完成率(%) */
        private int recentOrderNum;
        /**
         * Kept as a string, unlike recentOrderNum, so any fractional digits survive parsing.
         */
        private String recentExecuteRate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        /**
         * Returns the raw code. No constants are defined here, so callers compare it against 0 and
         * 1 themselves.
         */
        public int getSide() {
            return side;
        }

        public void setSide(int side) {
            this.side = side;
        }

        public String getTokenId() {
            return tokenId;
        }

        public void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }

        public String getCurrencyId() {
            return currencyId;
        }

        public void setCurrencyId(String currencyId) {
            this.currencyId = currencyId;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getLastQuantity() {
            return lastQuantity;
        }

        public void setLastQuantity(String lastQuantity) {
            this.lastQuantity = lastQuantity;
        }

        public String getMinAmount() {
            return minAmount;
        }

        public void setMinAmount(String minAmount) {
            this.minAmount = minAmount;
        }

        public String getMaxAmount() {
            return maxAmount;
        }

        public void setMaxAmount(String maxAmount) {
            this.maxAmount = maxAmount;
        }

        /**
         * Returns the field itself, not a copy, so changes made by a caller alter this item.
         */
        public List<Integer> getPayments() {
            return payments;
        }

        public void setPayments(List<Integer> payments) {
            this.payments = payments;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getRecentOrderNum() {
            return recentOrderNum;
        }

        public void setRecentOrderNum(int recentOrderNum) {
            this.recentOrderNum = recentOrderNum;
        }

        public String getRecentExecuteRate() {
            return recentExecuteRate;
        }

        public void setRecentExecuteRate(String recentExecuteRate) {
            this.recentExecuteRate = recentExecuteRate;
        }
    }
}
