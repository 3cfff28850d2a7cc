package io.bhex.app.web.js;

import android.webkit.JavascriptInterface;

/**
 * 网页通过 window.app 回调原生: 验证成功带回 token(页面随之关闭), 失败带回原因
 */
public class JsCallNative {

    public interface JsCallback {
        void Success(String token);

        void Failed(String message);
    }

    private final JsCallback callback;

    public JsCallNative(JsCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void Success(String token) {
        callback.Success(token);
    }

    @JavascriptInterface
    public void Failed(String message) {
        callback.Failed(message);
    }
}
