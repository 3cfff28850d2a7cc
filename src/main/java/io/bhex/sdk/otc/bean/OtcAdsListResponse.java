/*
 * Response for the user's own ads: a public list of AdBean entries, each with public fields and
 * read-only getters. Prices, amounts and quantities are strings, createDate is a long, and status
 * is compared against the codes in the field comment.
 */
package io.bhex.sdk.otc.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 我的广告列表
 */
public class OtcAdsListResponse extends BaseResponse {

    /**
     * getItems returns this field as it is, so a null list passes straight through to callers.
     */
    public List<AdBean> items;

    public List<AdBean> getItems() {
        return items;
    }

    public static class AdBean implements Serializable {
        /** 10 进行中, 20 已下架, 30 已完成 */
        public static final int STATUS_ONLINE = 10;

        public String id;
        /** 0 买入, 1 卖出 */
        public int side;
        public String tokenId;
        public String currencyId;
        /** 0 固定价格, 1 浮动价格 */
        public int priceType;
        /**
         * price applies when priceType is 0, and premium applies when it is 1.
         */
        public String price;
        /** 浮动价格的比例(%) */
        public String premium;
        public String quantity;
        /**
         * lastQuantity is the remaining quantity, as distinct from quantity, the amount the ad was
         * originally posted with.
         */
        public String lastQuantity;
        public String minAmount;
        public String maxAmount;
        public String remark;
        public long createDate;
        public int status;
        /**
         * orderNum and finishNum are integer counts of orders, kept separate from the string
         * amounts.
         */
        public int orderNum;
        public int finishNum;
        public String fee;

        public String getId() {
            return id;
        }

        public int getSide() {
            return side;
        }

        public String getTokenId() {
            return tokenId;
        }

        public String getCurrencyId() {
            return currencyId;
        }

        public int getPriceType() {
            return priceType;
        }

        public String getPrice() {
            return price;
        }

        public String getPremium() {
            return premium;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getLastQuantity() {
            return lastQuantity;
        }

        public String getMinAmount() {
            return minAmount;
        }

        public String getMaxAmount() {
            return maxAmount;
        }

        public String getRemark() {
            return remark;
        }

        public long getCreateDate() {
            return createDate;
        }

        public int getStatus() {
            return status;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public int getFinishNum() {
            return finishNum;
        }

        public String getFee() {
            return fee;
        }
    }
}
