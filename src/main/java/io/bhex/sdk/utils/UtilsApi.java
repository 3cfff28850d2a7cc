/*
 * Wraps five unrelated HTTP calls in static methods: version check, banners, announcements and two
 * image uploads. Each builds its request with BParamsBuilder, GET for the lists and POST for the
 * others, then hands it to the shared HttpUtils instance together with the class to parse the
 * answer into and the caller's listener. None blocks or returns a value; every result arrives
 * through the listener.
 */
package io.bhex.sdk.utils;

import android.content.Context;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.utils.DevicesUtil;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.bean.UpdateResponse;
import io.bhex.sdk.utils.bean.AnnouncementsResponse;
import io.bhex.sdk.utils.bean.BannerResponse;
import io.bhex.sdk.utils.bean.UploadImgResponse;

import java.io.File;

public class UtilsApi {

    /**
     * 检查新版本: 把本App的版本号发给服务端, 由服务端判断是否需要更新
     */
    public static void RequestCheckVersionUpdate(Context context, final SimpleResponseListener<UpdateResponse> listener) {
        // The version name string, not a numeric version code, is sent under app_version.
        PostParams params = BParamsBuilder.post().url(Urls.API_UPDATE)
                .addParam("app_version", DevicesUtil.getAppVersionName(context)).build();
        HttpUtils.getInstance().request(params, UpdateResponse.class, listener);
    }

    /**
     * Sends no parameters; the list is whatever the endpoint returns.
     */
    public static void RequestBanners(final SimpleResponseListener<BannerResponse> listener) {
        GetParams params = BParamsBuilder.get().url(Urls.API_BANNER_LIST_URL).build();
        HttpUtils.getInstance().request(params, BannerResponse.class, listener);
    }

    public static void RequestAnnouncements(final SimpleResponseListener<AnnouncementsResponse> listener) {
        GetParams params = BParamsBuilder.get().url(Urls.API_ANNOUNCEMENTS_LIST_URL).build();
        HttpUtils.getInstance().request(params, AnnouncementsResponse.class, listener);
    }

    /**
     * 上传实名认证的证件照片(path为本地图片文件), 应答为图片地址
     */
    public static void UploadVerifyImg(String path, final SimpleResponseListener<UploadImgResponse> listener) {
        // The file goes as a part named upload_image_file; the path is not checked here, so an
        // empty or wrong path is only met when the request is built or sent.
        PostParams params = BParamsBuilder.post().url(Urls.API_VERIFY_UPLOAD_IMAGE)
                .addFile("upload_image_file", new File(path)).build();
        HttpUtils.getInstance().request(params, UploadImgResponse.class, listener);
    }

    /**
     * 网页(公会等活动页)要求上传的图片(path为本地图片文件), 应答为图片地址
     */
    public static void UploadGuildImg(String path, final SimpleResponseListener<UploadImgResponse> listener) {
        // Same part name as the verification upload; only the endpoint differs.
        PostParams params = BParamsBuilder.post().url(Urls.API_GUILD_UPLOAD_IMAGE)
                .addFile("upload_image_file", new File(path)).build();
        HttpUtils.getInstance().request(params, UploadImgResponse.class, listener);
    }
}
