/*
 * Forwards each change notice for one media-store Uri to a callback and adds that Uri, so one
 * callback can tell several observers apart.
 */
package io.bhex.app.ScreenShot;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/**
 * 观察媒体库的一个 uri, 变化时连同这个 uri 交给 callback
 */
public class MediaContentObserver extends ContentObserver {

    private final Uri contentUri;
    private final MediaContentCallback callback;

    public MediaContentObserver(Uri contentUri, Handler handler, MediaContentCallback callback) {
        super(handler);
        this.contentUri = contentUri;
        this.callback = callback;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // With a null callback a change notice does nothing.
        if (callback != null) {
            callback.onChange(contentUri, selfChange);
        }
    }
}
