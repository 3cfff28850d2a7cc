/*
 * Holds the update settings. The Wi-Fi-only and force flags live only in static fields, so they
 * reset with the process. The ignored version's MD5 is persisted in SP under one key and read back
 * with an empty-string default.
 */
package io.bhex.baselib.update;

import android.content.Context;

import io.bhex.baselib.utils.SP;

/**
 * Update 设置
 */

public class UpdateConfig {

    private static String KEY_IGNORED_UPDATE = "ignored_update";
    private static boolean updateOnlyOnWifi;
    private static boolean updateForce;

    public static boolean isUpdateOnlyOnWifi() {
        return updateOnlyOnWifi;
    }

    public static void setUpdateOnlyOnWifi(boolean updateOnlyOnWifi) {
        UpdateConfig.updateOnlyOnWifi = updateOnlyOnWifi;
    }

    public static boolean isUpdateForce() {
        return updateForce;
    }

    public static void setUpdateForce(boolean updateForce) {
        UpdateConfig.updateForce = updateForce;
    }

    public static void saveIgnoredMd5(Context context, String md5) {
        SP.set(KEY_IGNORED_UPDATE, md5);
    }

    public static String getIgnoredMd5(Context context) {
        return SP.get(KEY_IGNORED_UPDATE, "");
    }
}
