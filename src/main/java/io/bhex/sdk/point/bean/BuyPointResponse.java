/*
 * Reports the result of a purchase: the points credited, as a string, and a list of bonus tokens,
 * each a token id with a quantity.
 */
package io.bhex.sdk.point.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 购买点卡的结果: 得到的点数和赠送的币
 */
public class BuyPointResponse extends BaseResponse {

    private String pointQuantity;
    /**
     * Nothing initializes it, so it is null when the reply has no bonus list.
     */
    private List<BonusTokenListBean> bonusTokenList;

    public String getPointQuantity() {
        return pointQuantity;
    }

    public void setPointQuantity(String pointQuantity) {
        this.pointQuantity = pointQuantity;
    }

    public List<BonusTokenListBean> getBonusTokenList() {
        return bonusTokenList;
    }

    public void setBonusTokenList(List<BonusTokenListBean> bonusTokenList) {
        this.bonusTokenList = bonusTokenList;
    }

    public static class BonusTokenListBean implements Serializable {
        private String tokenId;
        /**
         * Parsed into a double, unlike the other amounts in these beans, which stay strings.
         */
        private double quantity;

        public String getTokenId() {
            return tokenId;
        }

        public void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }

        public double getQuantity() {
            return quantity;
        }

        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }
    }
}
