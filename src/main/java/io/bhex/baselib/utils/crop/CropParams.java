/*
 * Plain holder of crop settings in public, mutable fields with the defaults set here; each caller
 * changes only what differs.
 */
package io.bhex.baselib.utils.crop;

/**
 * 裁剪参数: ImgPickHelper把它们作为extra交给系统的裁剪页(com.android.camera.action.CROP)
 */
public class CropParams {

    public String type = "image/*";
    public String outputFormat = "JPEG";
    public String crop = "true";
    public boolean scale = true;
    public boolean returnData = false;
    public boolean noFaceDetection = true;
    public boolean scaleUpIfNeeded = true;
    public int aspectX = 0;
    public int aspectY = 0;
}
