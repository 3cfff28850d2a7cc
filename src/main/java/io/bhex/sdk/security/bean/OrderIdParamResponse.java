package io.bhex.sdk.security.bean;

import io.bhex.sdk.account.bean.OrderParamResponse;

/**
 * 发送验证码的应答(安全设置): 与OrderParamResponse相同, orderId在提交验证码时一起发回.
 */
public class OrderIdParamResponse extends OrderParamResponse {
}
