/*
 * Reads a photo's EXIF orientation as degrees and rotates a bitmap by an angle, so a caller can
 * pass the first result to the second to turn an image upright.
 */
package io.bhex.baselib.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * 图片方向: 读出照片EXIF里的旋转角度, 把图片转正
 */
public class AsyncLoaderImage {

    /**
     * 图片EXIF记录的旋转角度(0, 90, 180, 270); 读不出时为0
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only pure rotations are mapped; mirrored or transposed orientations and a missing
            // tag fall to 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            DebugLog.e(e);
            return 0;
        }
    }

    /**
     * 把图片旋转angle度
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Rotates into a new bitmap with filtering on; at 90 or 270 the sides swap, so 4000x3000
        // becomes 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
