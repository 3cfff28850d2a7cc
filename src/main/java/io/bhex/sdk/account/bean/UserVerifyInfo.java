/*
 * Reply holder with two fields and plain accessors; verifyStatus uses the same codes as
 * UserInfoBean.verifyStatus, and both stay at 0 or null until set.
 */
package io.bhex.sdk.account.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 用户实名认证信息(mapi/user/verify_info)的应答: 认证状态(见VERIFY_STATUS), 被拒绝时的原因.
 */
public class UserVerifyInfo extends BaseResponse {

    private int verifyStatus;
    private String refusedReason;

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getRefusedReason() {
        return refusedReason;
    }

    public void setRefusedReason(String refusedReason) {
        this.refusedReason = refusedReason;
    }
}
