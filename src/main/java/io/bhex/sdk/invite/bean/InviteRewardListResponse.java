/*
 * Reply to getInviteRewardList. It carries two running totals plus one page of RewardBean records.
 * Each record holds its id, user, token, bonus amount and statistics time as strings.
 */
package io.bhex.sdk.invite.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

public class InviteRewardListResponse extends BaseResponse {

    /**
     * Totals are doubles, unlike the per-record bonusAmount strings. They default to 0.0 when
     * never set and hold binary floating-point values.
     */
    private double totalBonusCoins;
    private double totalBonusPoints;
    /**
     * Stays null if never set, so a missing list and an empty page are different cases for
     * callers.
     */
    private List<RewardBean> recordList;

    public double getTotalBonusCoins() {
        return totalBonusCoins;
    }

    public void setTotalBonusCoins(double totalBonusCoins) {
        this.totalBonusCoins = totalBonusCoins;
    }

    public double getTotalBonusPoints() {
        return totalBonusPoints;
    }

    public void setTotalBonusPoints(double totalBonusPoints) {
        this.totalBonusPoints = totalBonusPoints;
    }

    public List<RewardBean> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<RewardBean> recordList) {
        this.recordList = recordList;
    }

    public static class RewardBean {

        private String id;
        private String userId;
        private String token;
        /**
         * bonusAmount is a string, so summing records to compare with the double totals requires
         * parsing each one.
         */
        private String bonusAmount;
        private String statisticsTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getBonusAmount() {
            return bonusAmount;
        }

        public void setBonusAmount(String bonusAmount) {
            this.bonusAmount = bonusAmount;
        }

        public String getStatisticsTime() {
            return statisticsTime;
        }

        public void setStatisticsTime(String statisticsTime) {
            this.statisticsTime = statisticsTime;
        }
    }
}
