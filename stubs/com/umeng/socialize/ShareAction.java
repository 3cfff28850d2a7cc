// Stand-in for Umeng's ShareAction (share SDK, not served): share() hands the image (or a link) to the
// system's share sheet (an ACTION_SEND chooser naming the platform), the way the SDK hands it to
// the platform's app, and reports the outcome to the callback.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMImage image;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        try {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/png");
            send.putExtra(Intent.EXTRA_SUBJECT, String.valueOf(platform));
            if (web != null) {
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
                send.putExtra(Intent.EXTRA_TEXT, web.getDescription() + "\n" + web.toUrl());
            } else if (image != null && image.asUrl() != null) {
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, image.asUrl());
            } else if (image != null && image.asBitmap() != null) {
                File file = new File(activity.getCacheDir(), "share_" + System.currentTimeMillis() + ".png");
                FileOutputStream out = new FileOutputStream(file);
                try {
                    image.asBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
                send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            activity.startActivity(Intent.createChooser(send, String.valueOf(platform)));
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        // Umeng calls onResult only when the platform reports a finished share, and onCancel when
        // the user backs out. This stub calls onResult as soon as the chooser has started and
        // never calls onCancel.
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
