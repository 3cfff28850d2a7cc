package io.bhex.sdk.utils;

import android.content.Context;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.utils.DevicesUtil;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.bean.UpdateResponse;

public class UtilsApi {

    /**
     * 检查新版本: 把本App的版本号发给服务端, 由服务端判断是否需要更新
     */
    public static void RequestCheckVersionUpdate(Context context, final SimpleResponseListener<UpdateResponse> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_UPDATE)
                .addParam("app_version", DevicesUtil.getAppVersionName(context)).build();
        HttpUtils.getInstance().request(params, UpdateResponse.class, listener);
    }
}
