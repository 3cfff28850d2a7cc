/*
 * Connects page scripts and native code through a WebView. The constructor exposes this object to
 * scripts as WVJBInterface. Each onPageFinished injects BRIDGE_JS, whose callHandler serializes
 * {handlerName, data, callbackId} into send. send moves to the main thread, and dispatch picks a
 * handler by name and gives it a callback. That callback evaluates _handleMessageFromJava with the
 * matching responseId. The handler map is shared by registerHandler and dispatch, and no call is
 * answered unless isOnSite holds for the WebView's current URL.
 */
package io.bhex.app.web;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页和原生的桥接: 页面加载完后注入 window.WebViewJavascriptBridge, 页面的
 * callHandler(name, data, callback) 经 WVJBInterface.send 交给按名注册的 WVJBHandler(没有名字的交给默认的),
 * handler 的应答经 WebViewJavascriptBridge._handleMessageFromJava 回到页面的 callback.
 * 只应答 siteUrl() 所在站点的页面; 链接去到的别的站点的页面调用了没有应答
 */
public class WVJBWebViewClient extends WebViewClient {

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    /**
     * The leading || stops a second injection on the same page from replacing the bridge and
     * losing its pending callbacks. Ids run cb_0, cb_1 and so on, and a callback is deleted on its
     * first response, so a repeated answer for one id is dropped.
     */
    private static final String BRIDGE_JS = "window.WebViewJavascriptBridge||(function(){var cbs={},n=0;"
            + "window.WebViewJavascriptBridge={callHandler:function(h,d,cb){var id='cb_'+(n++);if(cb)cbs[id]=cb;"
            + "WVJBInterface.send(JSON.stringify({handlerName:h,data:d,callbackId:id}));},"
            + "_handleMessageFromJava:function(m){var cb=cbs[m.responseId];if(cb){delete cbs[m.responseId];cb(m.responseData);}}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final WebView webView;
    private final WVJBHandler messageHandler;
    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
        this.webView = webView;
        this.messageHandler = messageHandler;
        // This name must match the WVJBInterface that BRIDGE_JS calls.
        webView.addJavascriptInterface(this, "WVJBInterface");
    }

    /** 打开的页面: 桥接只应答和它在同一个站点(host)的页面; 没有时都不应答 */
    protected String siteUrl() {
        return null;
    }

    public boolean isOnSite() {
        String siteUrl = siteUrl();
        String url = webView.getUrl();
        return siteUrl != null && url != null && TextUtils.equals(Uri.parse(siteUrl).getHost(), Uri.parse(url).getHost());
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        handlers.put(handlerName, handler);
    }

    /** 页面脚本的调用: {handlerName, data, callbackId} */
    @JavascriptInterface
    public void send(final String message) {
        // Script calls arrive off the main thread, and isOnSite calls webView.getUrl(), which must
        // run on the UI thread, so dispatch is posted to the main looper.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(message);
            }
        });
    }

    private void dispatch(String message) {
        if (!isOnSite()) {
            return;
        }
        JSONObject msg;
        try {
            msg = new JSONObject(message);
        } catch (JSONException e) {
            return;
        }
        String name = msg.optString("handlerName", "");
        // An empty or missing handlerName goes to the constructor's default handler; a name that
        // was never registered is dropped with no reply.
        WVJBHandler handler = name.isEmpty() ? messageHandler : handlers.get(name);
        if (handler == null) {
            return;
        }
        final String callbackId = msg.optString("callbackId", "");
        // JSON null becomes Java null; otherwise data is what org.json parsed: a JSONObject,
        // JSONArray, String, Number or Boolean.
        Object data = msg.isNull("data") ? null : msg.opt("data");
        handler.request(data, new WVJBResponseCallback() {
            @Override
            public void callback(Object data) {
                if (callbackId.isEmpty()) {
                    return;
                }
                Gson gson = new Gson();
                JsonObject response = new JsonObject();
                response.addProperty("responseId", callbackId);
                response.add("responseData", gson.toJsonTree(data));
                // The Gson tree prints as a JSON literal inside the call, e.g. callbackId cb_0
                // with data "ok" evaluates
                // _handleMessageFromJava({"responseId":"cb_0","responseData":"ok"}).
                webView.evaluateJavascript("WebViewJavascriptBridge._handleMessageFromJava(" + response + ");", null);
            }
        });
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true cancels navigation to any URL that starts with wvjbscheme, so such a link
        // never loads a page.
        return url.startsWith("wvjbscheme");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.evaluateJavascript(BRIDGE_JS, null);
    }
}
