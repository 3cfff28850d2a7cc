/*
 * Reports the user's points per card type, plus pointLimit, the remaining purchasable points as a
 * string.
 */
package io.bhex.sdk.point.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * 我的点卡余额: 每种点卡的点数, 以及还能购买的点数 pointLimit(-1为不限)
 */
public class PointCardBalanceListResponse extends BaseResponse {

    /**
     * A string, so check for "-1" before treating it as a numeric cap. Example: "-1" means any
     * amount can be bought, and "500" means at most 500 more points.
     */
    private String pointLimit;
    private List<BalanceBean> balanceList;

    public String getPointLimit() {
        return pointLimit;
    }

    public void setPointLimit(String pointLimit) {
        this.pointLimit = pointLimit;
    }

    public List<BalanceBean> getBalanceList() {
        return balanceList;
    }

    public void setBalanceList(List<BalanceBean> balanceList) {
        this.balanceList = balanceList;
    }

    public static class BalanceBean {
        public String pointCardId;
        public String pointCardName;
        /**
         * Points held on this card, as a decimal string.
         */
        public String balance;
    }
}
