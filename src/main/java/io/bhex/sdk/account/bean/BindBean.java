package io.bhex.sdk.account.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 登录第一步(账号密码验证)的应答; 字段随登录页面补充
 */
public class BindBean extends BaseResponse {
}
