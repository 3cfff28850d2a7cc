package io.bhex.app.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 通过友盟分享到指定平台
 */
public class ShareUtils {

    /** 分享一张图片到 platform */
    public static void share(Activity activity, SHARE_MEDIA platform, Bitmap bitmap, UMShareListener listener) {
        UMImage image = new UMImage(activity, bitmap);
        new ShareAction(activity).setPlatform(platform).withMedia(image).setCallback(listener).share();
    }
}
