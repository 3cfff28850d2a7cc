/*
 * Reply holder adding one requestId to BaseResponse; it is the value later placed in
 * FindPasswordRequest.orderId.
 */
package io.bhex.sdk.account.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 找回密码校验验证码的应答: requestId用于设置新密码.
 */
public class RequestIdResponse extends BaseResponse {

    private String requestId;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
