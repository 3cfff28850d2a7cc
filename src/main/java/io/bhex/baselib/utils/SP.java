package io.bhex.baselib.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import io.bhex.baselib.core.CApplication;

/**
 * State is lazy and shared, and always comes from the application's default SharedPreferences.
 * init is private and called by every method, so callers never need to initialise this class.
 */
public class SP {

    private static final String assertHint = "SP使用前必须初始化，请先调用init函数";
    private static SharedPreferences sp;
    private static SharedPreferences.Editor editor;

    /**
     * 初始化
     */
    private static void init() {
        // The editor check makes the first call initialise the state, and later calls reuse it.
        // This is not synchronised.
        if (editor != null) return;
        sp = PreferenceManager.getDefaultSharedPreferences(CApplication.getInstance());
        editor = sp.edit();
    }

    /**
     * 将值写入SharedPreferences
     *
     * @param key
     * @param value
     */
    public static void set(String key, int value) {
        init();
        // The int setter reuses the shared editor, while the other setters open a fresh one. Both
        // paths apply asynchronously.
        editor.putInt(key, value).apply();
    }

    /**
     * 将值写入SharedPreferences
     *
     * @param key
     * @param value
     */
    public static void set(String key, String value) {
        init();
        sp.edit().putString(key, value).apply();
    }

    /**
     * 将值写入SharedPreferences
     *
     * @param key
     * @param value
     */
    public static void set(String key, boolean value) {
        init();
        sp.edit().putBoolean(key, value).apply();
    }


    /**
     * 将值写入SharedPreferences
     *
     * @param key
     * @param value
     */
    public static void set(String key, float value) {
        init();
        sp.edit().putFloat(key, value).apply();
    }

    /**
     * 将值写入SharedPreferences
     *
     * @param key
     * @param value
     */
    public static void set(String key, long value) {
        init();
        sp.edit().putLong(key, value).apply();
    }

    /**
     * 从SharedPreferences获取值
     *
     * @param key
     * @param defValue 缺省值
     * @return
     */
    public static int get(String key, int defValue) {
        init();
        int value = sp.getInt(key, defValue);
        return value;
    }

    /**
     * 从SharedPreferences获取值
     *
     * @param key
     * @param defValue 缺省值
     * @return
     */
    public static boolean get(String key, boolean defValue) {
        init();
        boolean value = sp.getBoolean(key, defValue);
        return value;
    }

    /**
     * 从SharedPreferences获取值
     *
     * @param key
     * @param defValue 缺省值
     * @return
     */
    public static String get(String key, String defValue) {
        init();
        String value = sp.getString(key, defValue);
        return value;
    }

    /**
     * 从SharedPreferences获取值
     *
     * @param key
     * @param defValue 缺省值
     * @return
     */
    public static float get(String key, float defValue) {
        init();
        float value = sp.getFloat(key, defValue);
        return value;
    }

    /**
     * 从SharedPreferences获取值
     *
     * @param key
     * @param defValue 缺省值
     * @return
     */
    public static long get(String key, long defValue) {
        init();
        long value = sp.getLong(key, defValue);
        return value;
    }

    /**
     * 移除相关数据
     *
     * @param key
     */
    public static boolean remove(String key) {
        init();
        // Unlike the setters, this uses commit. It blocks until the write finishes and reports
        // whether it succeeded.
        return editor.remove(key).commit();
    }

}
