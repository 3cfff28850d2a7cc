/*
 * A WebView that reports touch down and up to a listener shared by all instances and ignores
 * two-argument loadUrl calls once destroyed. It registers JavaScript bridge objects with the
 * platform on API 17 and up. On older versions it keeps them in a local map and builds a
 * javascript: script that defines each object on window, with methods that forward their calls as
 * JSON through prompt(). destroy() empties the timeout handler's queue and releases the shared
 * listener and the context.
 */
package com.geetest.sensebot.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.geetest.sensebot.GtLogger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GT3GtWebView extends WebView {
    private static final String TAG = "GT3GtWebView";
    /**
     * Bridge objects keyed by their JavaScript name; filled only below API 17, and walked in map
     * order when the script is built.
     */
    private HashMap<String, Object> jsInterfaces = new HashMap<>();
    /**
     * Cached script from buildInjectScript; null until first built, and reset to null on every
     * removal so the next injection rebuilds it without the removed object.
     */
    private String injectScript = null;
    private Context context;
    /**
     * Static, so one listener serves every instance: setting it on any view replaces it for all,
     * and destroying any view clears it for all.
     */
    private static GtWebViewListener listener;
    /**
     * getMethods() also returns these public java.lang.Object methods, so they are skipped to keep
     * them off every generated JavaScript object.
     */
    private static final String[] RESERVED_METHODS = {"getClass", "hashCode", "notify", "notifyAll", "equals",
            "toString", "wait"};
    /**
     * 标记下是否调用了destroy方法
     */
    public boolean destroyed;

    public GT3GtWebView(Context context) {
        super(context);
        setContext(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch down and up are reported before normal handling, and the WebView's own result is
        // returned unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (listener != null) {
                listener.onTouchDown();
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                listener.onTouchUp();
            }
        }
        return super.onTouchEvent(event);
    }

    public void setGtWebViewListener(GtWebViewListener listener) {
        GT3GtWebView.listener = listener;
    }

    public interface GtWebViewListener {
        void onTouchDown();

        void onError(String code, Boolean isGetDialogTimeout);

        void onTouchUp();
    }

    public GT3GtWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public GT3GtWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers() restarts JavaScript timers for every WebView in the process, not just
        // this one.
        resumeTimers();
    }

    @Override
    public void destroy() {
        GtLogger.log("Timessss", "destroy");
        // Set first so any later two-argument loadUrl call returns at once.
        destroyed = true;
        // 移除所有消息和任务
        if (timeoutHandler != null) {
            GtLogger.log("Timessss", "线程关闭");
            // A null token removes every pending callback and message, including timeout message
            // 1, so no error can be reported after destroy.
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        listener = null;
        context = null;
        super.destroy();
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (destroyed) {
            return;
        }
        super.loadUrl(url, additionalHttpHeaders);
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
            injectScript = null;
            injectJsInterfaces();
        }
    }

    private void injectJsInterfaces() {
        // Reuses the cached script when present; otherwise builds it, caches it and loads it.
        if (!TextUtils.isEmpty(injectScript)) {
            loadInjectScript();
        } else {
            injectScript = buildInjectScript();
            loadInjectScript();
        }
    }

    private void loadInjectScript() {
        loadUrl(injectScript);
    }

    /**
     * An empty map yields null and clears the cache; otherwise each object's block goes inside one
     * immediately invoked function.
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
     * For name n and a void method m(String,int) this appends:
     * if(typeof(window.n)!='undefined'){…}else { window.n={ m:function(arg0,arg1) {
     * prompt('GtApp:'+JSON.stringify({obj:'n',func:'m',args:[arg0,arg1]})); }, };}.
     */
    private void appendInterfaceScript(String name, Object object, StringBuilder builder) {
        if (TextUtils.isEmpty(name) || (null == object) || (null == builder)) {
            return;
        }
        Class<?> klass = object.getClass();

        // If window already has this property the script only logs to the console, so repeated
        // injections into one page never redefine the object.
        builder.append("if(typeof(window.");
        builder.append(name);
        builder.append(")!='undefined'){");
        builder.append("    console.log('window." + name + "_js_interface_name is exist!!');");
        builder.append("}else {");
        builder.append("    window.");
        builder.append(name);
        builder.append("={");

        // getMethods() includes inherited public methods; overloads emit the same key twice, and
        // in a JavaScript object literal the later one wins.
        for (Method method : klass.getMethods()) {
            String methodName = method.getName();
            if (isReservedMethod(methodName)) {
                continue;
            }
            builder.append("        ");
            builder.append(methodName);
            builder.append(":function(");

            // With three parameters the loop writes "arg0,arg1," and the following lines add
            // "arg2"; zero parameters leave the list empty.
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
            // Only non-void methods return prompt()'s value, which is the string the prompt
            // handler confirms, or null if it cancels.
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

    private boolean isReservedMethod(String methodName) {
        for (String s : RESERVED_METHODS) {
            if (s.equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    private boolean supportsNativeJsInterface() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Default 15000 ms; here it is only stored and read through the accessors.
     */
    int timeout = 15000;
    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so the
     * view must be built on a Looper thread.
     */
    Handler timeoutHandler = new GtTimeoutHandler();

    /**
     * Static nested class, so it holds no reference to the view and reaches the listener through
     * the static field.
     */
    static class GtTimeoutHandler extends Handler {
        public GtTimeoutHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            // Message 1 reports code 204 with false as the second argument, and only while a
            // listener is set.
            if (msg.what == 1) {
                if (listener != null) {
                    GtLogger.log(TAG, "handleMessage-->timeout 15s !");
                    listener.onError("204", false);
                }
            }
        }
    }
}
