/*
 * Gives a type-dispatched facade over the SP preference helper and holds fingerprint state. The
 * fingerprint-enabled flag is persisted under one key, while the authenticated flag lives only in
 * a static field.
 */
package io.bhex.baselib.core;

import io.bhex.baselib.utils.SP;

/**
 * 按默认值的类型读写SharedPreferences, 并保存指纹相关的状态
 */
public class SPEx {

    private static final String FINGER_OPEN = "finger_open";
    // 指纹验证只在本进程内有效
    private static boolean fingerAuth = false;

    /**
     * The read overload is chosen by the runtime type of defValue. A null or unsupported default,
     * such as a Double, is returned as is, without reading the store. The cast to T is unchecked,
     * so the caller's T must match the stored type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defValue) {
        Object value = defValue;
        if (defValue instanceof Boolean) {
            value = SP.get(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            value = SP.get(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            value = SP.get(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            value = SP.get(key, (Float) defValue);
        } else if (defValue instanceof String) {
            value = SP.get(key, (String) defValue);
        }
        return (T) value;
    }

    public static void set(String key, Object value) {
        if (value instanceof Boolean) {
            SP.set(key, (Boolean) value);
        } else if (value instanceof Integer) {
            SP.set(key, (Integer) value);
        } else if (value instanceof Long) {
            SP.set(key, (Long) value);
        } else if (value instanceof Float) {
            SP.set(key, (Float) value);
        } else {
            // Every other type, including Double, is stored as its toString text. A null value is
            // passed through as a null String, so reading it back needs the String overload of
            // get.
            SP.set(key, value == null ? null : value.toString());
        }
    }

    public static boolean remove(String key) {
        return SP.remove(key);
    }

    public static boolean isFingerOpen() {
        // Absent key reads as false, so fingerprint is off until setFingerOpen(true) has been
        // called.
        return SP.get(FINGER_OPEN, false);
    }

    public static void setFingerOpen(boolean open) {
        SP.set(FINGER_OPEN, open);
    }

    public static void removeFingerOpen() {
        SP.remove(FINGER_OPEN);
    }

    public static boolean isFingerAuth() {
        return fingerAuth;
    }

    public static void setFingerAuth(boolean auth) {
        fingerAuth = auth;
    }
}
