package io.bhex.sdk.account.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 用户实名认证信息(mapi/user/verify_info)的应答. 目前调用方只关心成功与否(code/msg).
 */
public class UserVerifyInfo extends BaseResponse {
}
