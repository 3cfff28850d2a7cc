/*
 * A WebView that configures itself for scripted pages and reports touches, load errors and load
 * timeouts to a SenseListener kept in a static field. Every page-initiated navigation goes to an
 * external ACTION_VIEW intent instead of being followed. A timeout task is posted when a page
 * starts and removed when it finishes or fails; if it runs, it sends message 1 to the handler,
 * which reports error 10204. Below API 17, bridge objects live in a local map. A JavaScript shim
 * defining them on window is reinjected on every page event, and its prompt() calls return through
 * onJsPrompt to be parsed and invoked by reflection.
 */
package com.geetest.sensebot.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.geetest.sensebot.GtLogger;
import com.geetest.sensebot.listener.SenseListener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 此类主要配置webview属性与webview代理
 */
public class SEWebViewUtils extends WebView {

    private static final String TAG = "SEWebViewUtils";
    /**
     * Static, so constructing any instance replaces the listener for all instances, and
     * clearListener on any instance clears it for all.
     */
    private static SenseListener listener;
    /**
     * Filled only below API 17; on newer versions objects go straight to the platform bridge.
     */
    private final HashMap<String, Object> jsInterfaces = new HashMap<String, Object>();
    private String injectScript = null;
    /**
     * Milliseconds between onPageStarted and the timeout report.
     */
    private int timeout = 15 * 1000;
    /**
     * Holds only the task posted by the latest onPageStarted; the removal calls use this
     * reference.
     */
    Runnable timeoutTask;
    private static final String[] RESERVED_METHODS = {
            "getClass", "hashCode", "notify", "notifyAll", "equals", "toString", "wait"};
    private boolean destroyed;
    /**
     * The no-argument Handler constructor ties it to the constructing thread's Looper.
     */
    Handler timeoutHandler = new SeTimeoutHandler();

    public SEWebViewUtils(Context context, SenseListener mListener) {
        super(context);
        listener = mListener;
        // Used only to start navigation intents; nulled by destroy and clearListener, after which
        // navigations are still blocked but not opened.
        this.context = context;
        initSettings();
    }

    private Context context;

    private void initSettings() {
        // Settings enable JavaScript, DOM storage and the database and use a wide viewport;
        // over-scroll and both scrollbars are turned off.
        destroyed = false;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        // Also resumes the process-wide JavaScript timers through the overridden onResume.
        onResume();
        super.setWebChromeClient(new SeChromeClient());
        super.setWebViewClient(new SeWebClient());
        // Runs last, after the clients are installed; it has an effect only on API 11 to 16.
        removeLegacySearchBridge();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and up are reported before normal handling; the WebView's own result is returned.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouchDown();

                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTouchUp();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void destroy() {
        // Only marks the view destroyed and drops the context; the shared listener is cleared
        // separately by clearListener.
        destroyed = true;
        context = null;
        super.destroy();
    }

    public void clearListener(){
        listener = null;
        context = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTimers();
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (destroyed) {
            return;
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    private class SeChromeClient extends WebChromeClient {
        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            // Each progress step reinjects the bridge shim; the shim skips objects already on
            // window.
            onPageUpdate(view);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                        JsPromptResult result) {
            // Only prompts from this view type are interpreted; anything handlePrompt declines
            // falls through to the default prompt handling.
            if ((view instanceof SEWebViewUtils)) {
                if (handlePrompt(view, url, message, defaultValue, result)) {
                    return true;
                }
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public final void onReceivedTitle(WebView view, String title) {
            onPageUpdate(view);
        }
    }

    private class SeWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {

            // With a null context the intent is skipped, but loading is still blocked because true
            // is returned below.
            if (webView != null && url != null && context != null) {
                try {
                    // Any failure starting the intent, such as no matching activity, is caught and
                    // printed.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Always true, so the WebView itself never follows a page-initiated navigation.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // WebResourceError's code and description getters need API 23, so older versions
            // report only a generic message.
            if (Build.VERSION.SDK_INT >= 23) {
                GtLogger.log(TAG, "onReceivedSslError-->ErrorCode: " + error.getErrorCode() + ", Description: " + error.getDescription());
                if (listener != null) {
                    listener.onError("10205", "onReceivedSslError-->ErrorCode: "
                            + error.getErrorCode() + ", Description: " + error.getDescription());
                }
            } else {
                GtLogger.log(TAG, "WebView ReceivedError");
                if (listener != null) {
                    listener.onError("10205", "WebView ReceivedError");
                }
            }
            // An error ends the load, so the pending timeout is dropped to avoid a second report
            // with 10204 after 10205.
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacks(timeoutTask);
                timeoutHandler.removeMessages(1);
            }
            super.onReceivedError(view, request, error);
        }

        /**
         * Left empty, so the older four-argument error callback reports nothing.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Reports 10205 with the failing URL and stops the timeout, like the general error
            // path.
            GtLogger.log(TAG, "onReceivedSslError-->url: " + error.getUrl());
            if (listener != null) {
                listener.onError("10205", "WebView ReceivedSslError: " + error.getUrl());
            }
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacks(timeoutTask);
                timeoutHandler.removeMessages(1);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            onPageUpdate(view);
            GtLogger.logVerbose(TAG, "onLoadResource-->url: " + url);
            super.onLoadResource(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            onPageUpdate(view);
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            GtLogger.log(TAG, "onPageStarted-->url: " + url);
            onPageUpdate(view);
            super.onPageStarted(view, url, favicon);
            // A fresh task is posted on each page start; it fires after timeout ms unless finish
            // or an error removes it first.
            if (timeoutHandler != null) {
                timeoutTask = new TimeoutTask();
                timeoutHandler.postDelayed(timeoutTask,
                        timeout);//webview加载发生问题
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            GtLogger.log(TAG, "onPageFinished-->url: " + url);
            onPageUpdate(view);

            if (timeoutHandler != null) {
                // Removes both the pending task and any message 1 it already sent but the handler
                // has not yet handled.
                timeoutHandler.removeCallbacks(timeoutTask);
                timeoutHandler.removeMessages(1);
            }
            super.onPageFinished(view, url);
        }
    }

    /**
     * Static nested class holding no view reference; it reaches the listener through the static
     * field.
     */
    static class SeTimeoutHandler extends Handler {
        public SeTimeoutHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            // Message 1 is sent only by TimeoutTask; it reports 10204 while a listener is set.
            if (msg.what == 1) {
                if (listener != null) {
                    GtLogger.log(TAG, "handleMessage-->timeout 15s !");
                    listener.onError("10204", "webview Timeout");
                }
            }
        }
    }

    public class TimeoutTask implements Runnable {

        public TimeoutTask() {

        }

        @Override
        public void run() {
            // Sends message 1 rather than reporting directly, so the report comes from
            // handleMessage and can still be removed with removeMessages(1).
            Message message = new Message();
            message.what = 1;
            if (timeoutHandler != null) {
                timeoutHandler.sendMessage(message);
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Null or empty names are ignored on both API paths.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (supportsNativeJsInterface()) {
            super.addJavascriptInterface(object, name);
        } else {
            jsInterfaces.put(name, object);
        }
    }

    @Override
    public void removeJavascriptInterface(String name) {
        if (supportsNativeJsInterface()) {
            super.removeJavascriptInterface(name);
        } else {
            jsInterfaces.remove(name);
            // Clearing the cache forces a rebuild without the removed object, and the result is
            // loaded at once.
            injectScript = null;
            refreshInjectScript();
        }
    }

    /**
     * On API 11 to 16 removes the object registered as searchBoxJavaBridge_. It calls super
     * directly because this class's override would only edit the local map on those versions. It
     * returns whether the removal ran.
     */
    private boolean removeLegacySearchBridge() {
        if (supportsHoneycomb() && !supportsNativeJsInterface()) {
            super.removeJavascriptInterface("searchBoxJavaBridge_");
            return true;
        }
        return false;
    }

    private void refreshInjectScript() {
        // Reuses the cached script when present; otherwise builds it, caches it and loads it.
        if (!TextUtils.isEmpty(injectScript)) {
            loadInjectScript();
        } else {
            injectScript = buildInjectScript();
            loadInjectScript();
        }
    }


    /**
     * Called from progress, title, resource, history and page start and finish callbacks; with no
     * bridge objects the build yields null and nothing is loaded.
     */
    private void onPageUpdate(WebView view) {
        if (view instanceof SEWebViewUtils) {
            refreshInjectScript();
        }
    }

    private void loadInjectScript() {
        // Skips null or empty scripts, which buildInjectScript returns for an empty map.
        if (!TextUtils.isEmpty(injectScript)) {
            loadUrl(injectScript);
        }
    }

    /**
     * An empty map yields null and clears the cache; an exception while appending keeps the
     * partial text and still closes the function.
     */
    private String buildInjectScript() {
        if (jsInterfaces.size() == 0) {
            injectScript = null;
            return null;
        }
        Iterator<Map.Entry<String, Object>> iterator = jsInterfaces.entrySet().iterator();
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:(function JsAddJavascriptInterface_(){");
        try {
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                appendInterfaceScript(entry.getKey(), entry.getValue(), builder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.append("})()");
        return builder.toString();
    }


    /**
     * For name n and a void method m(String,int) this appends a block that sets window.n={
     * m:function(arg0,arg1) {
     * prompt('GtApp:'+JSON.stringify({obj:'n',func:'m',args:[arg0,arg1]})); }, } unless window.n
     * already exists.
     */
    private void appendInterfaceScript(String name, Object object, StringBuilder builder) {
        if (TextUtils.isEmpty(name) || (null == object) || (null == builder)) {
            return;
        }
        Class<?> klass = object.getClass();

        builder.append("if(typeof(window.");
        builder.append(name);
        builder.append(")!='undefined'){");
        builder.append("    console.log('window." + name + "_js_interface_name is exist!!');");
        builder.append("}else {");
        builder.append("    window.");
        builder.append(name);
        builder.append("={");

        // getMethods() includes inherited public methods; an overloaded name is emitted twice and
        // the later JavaScript key wins.
        for (Method method : klass.getMethods()) {
            String methodName = method.getName();
            if (isReservedMethod(methodName)) {
                continue;
            }
            builder.append("        ");
            builder.append(methodName);
            builder.append(":function(");

            // With three parameters the loop writes "arg0,arg1," and the next lines add "arg2";
            // zero parameters leave the list empty.
            int paramCount = method.getParameterTypes().length;
            if (paramCount > 0) {
                for (int i = 0; i < paramCount - 1; i++) {
                    builder.append("arg");
                    builder.append(i);
                    builder.append(",");
                }
                builder.append("arg");
                builder.append(paramCount - 1);
            }

            builder.append(") {");
            // Only non-void methods return prompt()'s value, which is the confirmed string, or
            // null if the prompt was cancelled.
            if (method.getReturnType() != void.class) {
                builder.append("            return ");
                builder.append("prompt('");
                builder.append("GtApp:");
                builder.append("'+");
            } else {
                builder.append("            prompt('");
                builder.append("GtApp:");
                builder.append("'+");
            }
            builder.append("JSON.stringify({");

            builder.append("obj");
            builder.append(":'");
            builder.append(name);
            builder.append("',");

            builder.append("func");
            builder.append(":'");
            builder.append(methodName);
            builder.append("',");

            builder.append("args");
            builder.append(":[");
            if (paramCount > 0) {
                for (int i = 0; i < paramCount - 1; i++) {
                    builder.append("arg");
                    builder.append(i);
                    builder.append(",");
                }
                builder.append("arg");
                builder.append(paramCount - 1);
            }
            builder.append("]})");
            builder.append(");");
            builder.append("        }, ");
        }

        builder.append("    };");
        builder.append("}");
    }

    /**
     * Returns true only after a bridge method ran and the prompt was confirmed. Messages without
     * the prefix return false without touching the result, so the default prompt runs. Bad JSON or
     * a failed call cancels the prompt before false is returned.
     */
    private boolean handlePrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (!message.startsWith("GtApp:")) {
            return false;
        }
        // For the message GtApp:{"obj":"n","func":"m","args":["a",3]} this leaves the JSON text
        // after the six-character prefix.
        String jsonObject = message.substring("GtApp:".length());
        try {
            JSONObject json = new JSONObject(jsonObject);
            String object = json.getString("obj");
            String func = json.getString("func");
            // A missing key throws and is caught below, ending in cancel.
            JSONArray jsonArray = json.getJSONArray("args");
            Object[] args = null;
            if (null != jsonArray) {
                int length = jsonArray.length();
                // An empty array leaves args null, which selects the no-argument method.
                if (length > 0) {
                    args = new Object[length];
                    for (int i = 0; i < length; i++) {
                        args[i] = jsonArray.get(i);
                    }
                }
            }
            if (invokeBridgeMethod(result, object, func, args)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.cancel();
        return false;
    }

    private boolean invokeBridgeMethod(JsPromptResult result, String object, String func, Object[] args) {
        Object instance = jsInterfaces.get(object);
        boolean invoked = false;
        // Unknown object names, a null function name and the reserved Object methods are rejected
        // before any reflection.
        if (null == instance || null == func || isReservedMethod(func)) {
            result.cancel();
            return false;
        }
        Class<?> klass = instance.getClass();

        Class<?>[] parameterTypes = null;
        // Parameter types come from the runtime types of the JSON values, so for ["a",3] the
        // lookup is m(String, int).
        int length = ((null == args) ? 0 : args.length);
        if (length > 0) {
            parameterTypes = new Class<?>[length];
            for (int i = 0; i < length; i++) {
                parameterTypes[i] = argumentType(args[i]);
            }
        }

        try {
            // A null type array finds the no-argument overload, and a null argument array invokes
            // it with no arguments.
            Method method = klass.getMethod(func, parameterTypes);
            Object returnValue = method.invoke(instance, args);
            boolean isNull = (null == returnValue) || (returnValue.getClass() == void.class);
            // Null results confirm an empty string; others confirm toString(), so JavaScript
            // always receives a string, e.g. an int 5 becomes "5".
            result.confirm(isNull ? "" : returnValue.toString());
            invoked = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any lookup or invocation failure cancels the prompt, and the JavaScript call then
        // returns null.
        if (!invoked) {
            result.cancel();
        }
        return invoked;
    }

    /**
     * Maps org.json values to parameter types: Integer to int, Boolean to boolean, and everything
     * else, including Long, Double, nested JSON and JSONObject.NULL, to String. Exposed methods
     * therefore match only int, boolean and String parameters; an argument like 1.5 asks for
     * String and the lookup or call fails.
     */
    private Class<?> argumentType(Object arg) {
        Class<?> klass = arg.getClass();
        if (klass == Integer.class) {
            return Integer.TYPE;
        } else if (klass == Boolean.class) {
            return Boolean.TYPE;
        } else {
            return String.class;
        }
    }

    private boolean isReservedMethod(String methodName) {
        for (String s : RESERVED_METHODS) {
            if (s.equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * HONEYCOMB is API 11.
     */
    private boolean supportsHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * JELLY_BEAN_MR1 is API 17; from there the platform bridge replaces the prompt-based shim.
     */
    private boolean supportsNativeJsInterface() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
