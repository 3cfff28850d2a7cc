/*
 * Callback for a change under a media store uri, with the observer's selfChange flag.
 */
package io.bhex.app.ScreenShot;

import android.net.Uri;

/**
 * 媒体库某个 uri 下的内容变化
 */
public interface MediaContentCallback {
    void onChange(Uri uri, boolean selfChange);
}
