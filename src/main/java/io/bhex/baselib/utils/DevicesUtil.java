/*
 * Gathers device and app facts as strings, plus a guarded vibrate call. Each getter turns a
 * missing value or a thrown exception into a fixed fallback: "" for identifiers, NETWORK_UNKNOWN
 * or NETWORK_NONE for the network. Callers therefore never get null. Calls that need
 * READ_PHONE_STATE or VIBRATE first check the runtime grant through hasPermission, and phone
 * identifiers are skipped entirely from API 29.
 */
package io.bhex.baselib.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 设备信息: 版本、设备标识、屏幕、网络类型; 以及振动
 */
public class DevicesUtil {

    /**
     * The only values GetNetworkType returns; callers compare against these strings.
     */
    public static final String NETWORK_NONE = "NONE";
    public static final String NETWORK_WIFI = "WIFI";
    public static final String NETWORK_2G = "2G";
    public static final String NETWORK_3G = "3G";
    public static final String NETWORK_4G = "4G";
    public static final String NETWORK_UNKNOWN = "UNKNOWN";

    /**
     * App的版本名(如 "2.1.0"), 取不到时为空串
     */
    public static String getAppVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package data; only versionName is read, and a null name
            // becomes "".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 设备标识: 有读手机状态权限且系统允许时用IMEI, 否则用ANDROID_ID; 都取不到时为空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceID(Context context) {
        String deviceId = null;
        // Android 10起普通App读不到IMEI
        if (Build.VERSION.SDK_INT < 29 && hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    deviceId = tm.getDeviceId();
                }
            } catch (Exception e) {
                // A SecurityException or missing telephony service falls through to the ANDROID_ID
                // fallback.
                deviceId = null;
            }
        }
        // An empty IMEI counts as none, so a device reporting "" still gets ANDROID_ID.
        if (deviceId == null || deviceId.length() == 0) {
            try {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                deviceId = null;
            }
        }
        return deviceId == null ? "" : deviceId;
    }

    /**
     * SIM卡的IMSI, 没有权限或取不到时为空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI(Context context) {
        // Same gate as getDeviceID: without the grant, or on API 29 and later, it returns ""
        // without touching TelephonyManager.
        if (Build.VERSION.SDK_INT >= 29 || !hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 系统的API级别, 如 "28"
     */
    public static String getSdkVersion(Context context) {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 设备厂商, 如 "Xiaomi"
     */
    public static String getManufacturer(Context context) {
        // The null checks keep the rule that these getters never return null.
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    /**
     * 产品名, 如 "cepheus"
     */
    public static String getProduct(Context context) {
        return Build.PRODUCT == null ? "" : Build.PRODUCT;
    }

    /**
     * 屏幕像素尺寸 "宽x高", 如 "1080x2340"
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The resources' display metrics follow the current orientation, so a 1080x2340 phone held
        // sideways reports "2340x1080".
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * 当前网络类型: WIFI、2G、3G、4G、UNKNOWN(其他连接), 没有网络时为NONE
     */
    public static String GetNetworkType(Context context) {
        NetworkInfo info;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            // If the connectivity service can't be read, the result is UNKNOWN rather than NONE,
            // since the state is not known.
            return NETWORK_UNKNOWN;
        }
        // No active network, or one not yet connected, counts as offline.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any type other than Wi-Fi or mobile returns UNKNOWN without looking at the subtype.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_UNKNOWN;
        }
        // The subtype is the mobile radio technology: HSPAP maps to 3G and LTE to 4G, and any
        // subtype not listed falls to default and reports UNKNOWN.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            default:
                return NETWORK_UNKNOWN;
        }
    }

    /**
     * 振动milliseconds毫秒; 没有振动器或没有VIBRATE权限时什么都不做
     */
    @SuppressLint("MissingPermission")
    public static void vibrate(Context context, long milliseconds) {
        // A null context returns here, before hasPermission would use it.
        if (context == null || !hasPermission(context, Manifest.permission.VIBRATE)) {
            return;
        }
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // hasVibrator rules out devices that have the service but no vibrator.
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(milliseconds);
            }
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    private static boolean hasPermission(Context context, String permission) {
        // Checks the runtime grant, so on API 23 and later a permission declared but refused by
        // the user counts as missing.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
