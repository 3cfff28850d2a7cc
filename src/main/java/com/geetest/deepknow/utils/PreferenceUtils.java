/*
 * A thin wrapper over one private SharedPreferences file. Every write uses apply, so it returns
 * before the value reaches disk, while reads in the same process already see it.
 */
package com.geetest.deepknow.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values of the SDK, kept in one private preferences file.
 */
public class PreferenceUtils {

    private static final String PREFS_NAME = "ggdPreferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * @return the stored string, or defValue when the key is absent or holds no string
     */
    public static String getString(Context context, String key, String defValue) {
        try {
            return prefs(context).getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
