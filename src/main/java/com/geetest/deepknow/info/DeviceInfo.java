/*
 * Builds one flat JSON object that describes the device, the system, the screen, the locale and
 * the host app, plus the SDK version constant from DPAPI. Every value comes from Build, the
 * current resources, the default locale and time zone, or PackageManager, so the result reflects
 * the moment of the call.
 */
package com.geetest.deepknow.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.geetest.deepknow.DPAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device and app details sent with the page data, read from Android's own APIs. Nothing here
 * needs a permission.
 */
public class DeviceInfo {

    /**
     * @return a JSON object of the device, the system, the screen and the app. A value that cannot
     * be read is left out.
     */
    public static JSONObject collect(Context context) throws JSONException {
        JSONObject device = new JSONObject();

        device.put("os", "android");
        device.put("osVersion", Build.VERSION.RELEASE);
        device.put("sdkInt", Build.VERSION.SDK_INT);
        device.put("manufacturer", Build.MANUFACTURER);
        device.put("brand", Build.BRAND);
        device.put("model", Build.MODEL);
        device.put("device", Build.DEVICE);
        device.put("product", Build.PRODUCT);

        // The screen size is taken from the current resources, so width and height follow the
        // orientation in effect when collect runs.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics != null) {
            device.put("screenWidth", metrics.widthPixels);
            device.put("screenHeight", metrics.heightPixels);
            // The explicit cast picks JSONObject's double overload for the float density.
            device.put("density", (double) metrics.density);
            device.put("densityDpi", metrics.densityDpi);
        }

        Locale locale = Locale.getDefault();
        device.put("language", locale.getLanguage());
        device.put("country", locale.getCountry());
        device.put("timeZone", TimeZone.getDefault().getID());

        String packageName = context.getPackageName();
        device.put("packageName", packageName);
        try {
            // Flags 0 are enough for the version fields. If the package cannot be found, both
            // version keys are missing while the rest of the object is kept.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            device.put("appVersionName", info.versionName);
            device.put("appVersionCode", info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // Left out when the package cannot be read.
        }

        device.put("sdkVersion", DPAPI.GGD_VERSION);
        return device;
    }
}
