/*
 * Static wrappers over android.util.Log that drop every message while debuggable is false;
 * one-argument forms log under TAG, and null messages print as "null".
 */
package io.bhex.baselib.utils;

import android.util.Log;

/**
 * 调试日志: 关闭后不再输出
 */
public class DebugLog {

    private static final String TAG = "BHex";
    /**
     * Starts true, so logging stays on until setDebuggable(false) is called.
     */
    private static boolean debuggable = true;

    public static void setDebuggable(boolean enable) {
        debuggable = enable;
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (debuggable) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debuggable) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (debuggable) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (debuggable) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (debuggable) Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        // This resolves to e(String, Throwable), so the exception is logged under TAG with TAG
        // itself as the message.
        e(TAG, e);
    }

    public static void e(String msg, Throwable e) {
        // Unlike e(String, String), the string here is the message, not the tag.
        if (debuggable) Log.e(TAG, String.valueOf(msg), e);
    }
}
