/*
 * Reads the user's OTC profile and sets the nickname, each with one POST through the shared
 * HttpUtils instance.
 */
package io.bhex.sdk.otc;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.OTCUrls;
import io.bhex.sdk.otc.bean.OtcUserInfo;

/**
 * OTC的用户信息
 */
public class OtcUserApi {

    public static void getOtcUserInfo(ResponseListener<OtcUserInfo> listener) {
        PostParams params = BParamsBuilder.post().url(OTCUrls.OTC_USER_INFO).build();
        HttpUtils.getInstance().request(params, OtcUserInfo.class, listener);
    }

    /** 设置昵称(只能设置一次) */
    public static void setNickName(String nickName, ResponseListener<ResultResponse> listener) {
        // The one-time limit on the nickname is not checked here, so a repeat call is sent anyway
        // and only the response shows whether it was refused.
        PostParams params = BParamsBuilder.post().url(OTCUrls.OTC_USER_NICKNAME).addParam("nick_name", nickName).build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }
}
