/*
 * Holds the spot account balances as a list of BalanceBean entries filled by the response parser.
 * All amounts are kept as strings, so callers must parse them before doing arithmetic. BalanceBean
 * is shared with AssetDataResponse.ArrayBean, the balance push and TradeApi.SubTokenBalanceChange.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 币币账户资产: {"balance":[{"tokenId":"USDT","tokenName":"USDT","free":"10","locked":"2","total":"12"}]}
 */
public class AssetListResponse extends BaseResponse {

    /**
     * Null when the reply has no balance key.
     */
    private List<BalanceBean> balance;

    public List<BalanceBean> getBalance() {
        return balance;
    }

    public void setBalance(List<BalanceBean> balance) {
        this.balance = balance;
    }

    /**
     * Serializable so a single balance can be passed on using Java serialization.
     */
    public static class BalanceBean implements Serializable {
        private String tokenId;
        private String tokenName;
        private String tokenFullName;
        private String iconUrl;
        /** 可用 */
        private String free;
        /** 冻结 */
        private String locked;
        /**
         * Taken as sent; following the class example, free "10" plus locked "2" gives total "12",
         * but nothing here computes or checks it.
         */
        private String total;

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

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getFree() {
            return free;
        }

        public void setFree(String free) {
            this.free = free;
        }

        public String getLocked() {
            return locked;
        }

        public void setLocked(String locked) {
            this.locked = locked;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }
}
