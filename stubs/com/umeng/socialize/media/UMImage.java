// Stand-in for Umeng's UMImage (share SDK, not served): an image to share, made from a bitmap or
// given by its address.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final Bitmap bitmap;
    private final String url;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.bitmap = null;
        this.url = url;
    }

    public String asUrl() {
        return url;
    }

    public Bitmap asBitmap() {
        return bitmap;
    }
}
