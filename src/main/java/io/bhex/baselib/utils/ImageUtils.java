package io.bhex.baselib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * 图片工具
 */
public class ImageUtils {

    /**
     * 把图片存进系统相册(MediaStore); 返回它的 uri 文本, 失败时为 null
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "IMG_" + System.currentTimeMillis(), null);
    }
}
