/*
 * Writes to Android's log with every tag prefixed, so the tag "SEAPI" appears as "Sensebot-SEAPI".
 * info and log both write at info level.
 */
package com.geetest.sensebot;

import android.util.Log;

/**
 * The captcha SDK's log, at Android's log levels.
 */
public class GtLogger {

    private static final String PREFIX = "Sensebot-";

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void logVerbose(String tag, String msg) {
        Log.v(PREFIX + tag, msg);
    }
}
