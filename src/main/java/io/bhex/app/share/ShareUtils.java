/*
 * Static helpers that build a share request for a bitmap, an image URL or a web link, start it,
 * and report to the given listener.
 */
package io.bhex.app.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 通过友盟分享到指定平台
 */
public class ShareUtils {

    /** 分享一张图片到 platform */
    public static void share(Activity activity, SHARE_MEDIA platform, Bitmap bitmap, UMShareListener listener) {
        // The bitmap is wrapped as is; no scaling is done here.
        UMImage image = new UMImage(activity, bitmap);
        // Unlike the two methods below, this one fixes the platform.
        new ShareAction(activity).setPlatform(platform).withMedia(image).setCallback(listener).share();
    }

    /** 分享一张网络图片(imgUrl), 由用户在分享面板选平台 */
    public static void shareImg(Activity activity, String imgUrl, UMShareListener listener) {
        new ShareAction(activity).withMedia(new UMImage(activity, imgUrl)).setCallback(listener).share();
    }

    /** 分享一个网页链接, 带标题、描述和缩略图, 由用户在分享面板选平台 */
    public static void shareWeb(Activity activity, String link, String title, String desc, String imgUrl, UMShareListener listener) {
        UMWeb web = new UMWeb(link);
        web.setTitle(title);
        web.setDescription(desc);
        // The thumbnail is built from imgUrl in the same way shareImg builds its image.
        web.setThumb(new UMImage(activity, imgUrl));
        new ShareAction(activity).withMedia(web).setCallback(listener).share();
    }
}
