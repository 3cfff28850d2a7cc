/*
 * Separate image helpers: putting a bitmap into the system gallery, decoding image bytes, and
 * resolving a Uri to a file path.
 */
package io.bhex.baselib.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
        // The title is "IMG_" plus the current time in milliseconds, with no description;
        // insertImage returns the new content uri as text, or null when insertion fails.
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "IMG_" + System.currentTimeMillis(), null);
    }

    /**
     * 图片文件的字节(PNG/JPEG)转成Bitmap; 空或无法解码时为 null
     */
    public static Bitmap Bytes2Bimap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        // decodeByteArray returns null instead of throwing when the bytes aren't a decodable
        // image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * uri对应的文件路径: file uri为它的路径, content uri查MediaStore的DATA列; 查不到时为 null
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri already holds the path, so no query is made.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // A provider may lack the DATA column; index -1 then gives null instead of an
                // exception.
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            DebugLog.e(e);
        } finally {
            // Closing in finally releases the cursor on every exit, including the early return
            // above.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
