/*
 * Reports the device push token stored in preferences to the server for the logged-in user.
 * initUpush only logs the stored token; SendPushToken reads the same key and posts it, so nothing
 * is sent until something has written a token there.
 */
package io.bhex.app.data_manager;

import android.content.Context;
import android.text.TextUtils;

import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.UserInfo;

/**
 * 消息推送: 初始化推送通道, 并把本机的推送token上报给服务端(登录后才上报, 服务端按用户推送).
 * <p>
 * 本构建中没有接入推送SDK(友盟推送), 所以没有推送通道; 推送通道取得设备token后
 * 保存在 PUSH_TOKEN_KEY 下, SendPushToken 才有内容可报. 没有token时什么都不做.
 */
public class PushManager {

    /**
     * 推送通道返回的设备token在SharedPreferences中的key
     */
    public static final String PUSH_TOKEN_KEY = "push_device_token";

    /**
     * 在Application启动时调用(主进程). 推送SDK不在构建中, 这里只记录当前的设备token.
     */
    public static void initUpush(Context context) {
        DebugLog.d("PushManager", "push channel not available, device token: " + getPushToken());
    }

    /**
     * 登录(或指纹验证)成功后调用: 已登录且有设备token时上报
     */
    public static void SendPushToken(Context context) {
        final String token = getPushToken();
        // Both a token and a logged-in user are required; the empty default from getPushToken
        // means no token was stored.
        if (TextUtils.isEmpty(token) || !UserInfo.isLogin()) {
            return;
        }
        PostParams params = ((PostParams.Builder) BParamsBuilder.post().url(Urls.API_PUSH))
                .addParam("device_token", token)
                .addParam("device_type", "android")
                .build();
        // Only success is logged here; errors go to SimpleResponseListener and no retry is made,
        // so the token is sent again only on the next call after login.
        HttpUtils.getInstance().request(params, ResultResponse.class, new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onSuccess(ResultResponse data) {
                super.onSuccess(data);
                DebugLog.d("PushManager", "push token sent");
            }
        });
    }

    private static String getPushToken() {
        return SPEx.get(PUSH_TOKEN_KEY, "");
    }
}
