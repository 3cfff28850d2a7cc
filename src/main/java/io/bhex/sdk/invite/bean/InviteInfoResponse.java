/*
 * Reply to getInviteInfo. A rule link and invite code sit at the top level, and the counts, level,
 * rates and bonus values are grouped in the nested InviteInfoDTOBean. Both classes are plain
 * holders whose getters return exactly what was set, so all interpretation happens in callers.
 */
package io.bhex.sdk.invite.bean;

import io.bhex.baselib.network.response.BaseResponse;

public class InviteInfoResponse extends BaseResponse {

    private String ruleUrl;
    private String inviteCode;
    /**
     * Stays null if never set, so callers must check it before reading any count from it.
     */
    private InviteInfoDTOBean inviteInfoDTO;

    public String getRuleUrl() {
        return ruleUrl;
    }

    public void setRuleUrl(String ruleUrl) {
        this.ruleUrl = ruleUrl;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public InviteInfoDTOBean getInviteInfoDTO() {
        return inviteInfoDTO;
    }

    public void setInviteInfoDTO(InviteInfoDTOBean inviteInfoDTO) {
        this.inviteInfoDTO = inviteInfoDTO;
    }

    /**
     * Declared static, so its instances need no enclosing InviteInfoResponse and can be created on
     * their own.
     */
    public static class InviteInfoDTOBean {

        private String userId;
        /**
         * Counts are ints and stay 0 when never set. inviteCount, inviteVaildCount,
         * inviteDirectVaildCount and inviteIndirectVaildCount are separate fields, and no relation
         * between them, such as direct plus indirect equalling the third, is checked here.
         */
        private int inviteCount;
        private int inviteVaildCount;
        private int inviteDirectVaildCount;
        private int inviteIndirectVaildCount;
        private int inviteLevel;
        /**
         * directRate and indirectRate are strings kept as received, and a caller must parse them
         * before any arithmetic.
         */
        private String directRate;
        private String indirectRate;
        /**
         * bonusCoin and bonusPoint are strings here, while InviteRewardListResponse holds
         * totalBonusCoins and totalBonusPoints as doubles. Callers comparing them must convert one
         * side.
         */
        private String bonusCoin;
        private String bonusPoint;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getInviteCount() {
            return inviteCount;
        }

        public void setInviteCount(int inviteCount) {
            this.inviteCount = inviteCount;
        }

        public int getInviteVaildCount() {
            return inviteVaildCount;
        }

        public void setInviteVaildCount(int inviteVaildCount) {
            this.inviteVaildCount = inviteVaildCount;
        }

        public int getInviteDirectVaildCount() {
            return inviteDirectVaildCount;
        }

        public void setInviteDirectVaildCount(int inviteDirectVaildCount) {
            this.inviteDirectVaildCount = inviteDirectVaildCount;
        }

        public int getInviteIndirectVaildCount() {
            return inviteIndirectVaildCount;
        }

        public void setInviteIndirectVaildCount(int inviteIndirectVaildCount) {
            this.inviteIndirectVaildCount = inviteIndirectVaildCount;
        }

        public int getInviteLevel() {
            return inviteLevel;
        }

        public void setInviteLevel(int inviteLevel) {
            this.inviteLevel = inviteLevel;
        }

        public String getDirectRate() {
            return directRate;
        }

        public void setDirectRate(String directRate) {
            this.directRate = directRate;
        }

        public String getIndirectRate() {
            return indirectRate;
        }

        public void setIndirectRate(String indirectRate) {
            this.indirectRate = indirectRate;
        }

        public String getBonusCoin() {
            return bonusCoin;
        }

        public void setBonusCoin(String bonusCoin) {
            this.bonusCoin = bonusCoin;
        }

        public String getBonusPoint() {
            return bonusPoint;
        }

        public void setBonusPoint(String bonusPoint) {
            this.bonusPoint = bonusPoint;
        }
    }
}
