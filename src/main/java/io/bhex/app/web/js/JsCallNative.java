/*
 * Exposes Success and Failed to page script through a JavaScript interface. Each call is posted to
 * the main thread before it reaches the JsCallback, so the callback can update views.
 */
package io.bhex.app.web.js;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * 网页通过 window.app 回调原生(在主线程上): 验证成功带回 token(页面随之关闭), 失败带回原因
 */
public class JsCallNative {

    public interface JsCallback {
        void Success(String token);

        void Failed(String message);
    }

    private final JsCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JsCallNative(JsCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void Success(final String token) {
        // Page calls arrive on a WebView background thread, and posting defers the callback until
        // the main thread runs it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.Success(token);
            }
        });
    }

    @JavascriptInterface
    public void Failed(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.Failed(message);
            }
        });
    }
}
