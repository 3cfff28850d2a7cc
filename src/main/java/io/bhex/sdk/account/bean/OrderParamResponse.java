/*
 * Reply holder adding a single orderId to BaseResponse; the getter and setter copy it with no
 * checks.
 */
package io.bhex.sdk.account.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 发送验证码的应答: orderId在提交验证码时一起发回.
 */
public class OrderParamResponse extends BaseResponse {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
