/*
 * The three ways an image pick can end: an image URI, a user cancel, or a failure message.
 */
package io.bhex.baselib.utils.crop;

import android.net.Uri;

/**
 * ImgPickHelper选图(相册/相机, 需要时裁剪)的结果
 */
public interface ImgPickHandler {

    /**
     * 选好的图片, uri指向应用缓存里的图片文件
     */
    void onSuccess(Uri uri);

    void onCancel();

    void onFailed(String message);
}
