/*
 * Reads five install-channel values from the app manifest's meta-data and pins them in the SDK's
 * preferences on the first start. onFirstStart copies every non-empty manifest value into
 * PreferenceUtils under a prefixed key. getChannelValue then prefers that saved copy and falls
 * back to the manifest. hasChannelProperties only checks whether a JSON object already carries one
 * of the outgoing property names.
 */
package com.geetest.deepknow.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.geetest.deepknow.utils.PreferenceUtils;

import org.json.JSONObject;

/**
 * Channel (install source) values of the app.
 *
 * They are read from the manifest's meta-data (keys such as GGD_CHANNEL_SOURCE) and saved on the
 * first start, so later reads give the channel the app was installed with.
 */
public class ChannelUtils {

    /**
     * Manifest meta-data keys of the channel values.
     */
    private static final String[] CHANNEL_KEYS = {
            "GGD_CHANNEL_SOURCE",
            "GGD_CHANNEL_MEDIUM",
            "GGD_CHANNEL_TERM",
            "GGD_CHANNEL_CONTENT",
            "GGD_CHANNEL_CAMPAIGN"
    };

    /**
     * Property names the channel values are sent under.
     */
    private static final String[] CHANNEL_PROPERTIES = {
            "$channel_source",
            "$channel_medium",
            "$channel_term",
            "$channel_content",
            "$channel_campaign"
    };

    /**
     * Prefix of the preference keys the first-start values are saved under.
     */
    private static final String PREF_PREFIX = "ggdChannel_";

    /**
     * @return true when properties already holds any channel property
     */
    public static boolean hasChannelProperties(JSONObject properties) {
        if (properties == null) {
            return false;
        }
        // Stops at the first match, so one channel property such as "$channel_source" is enough to
        // return true.
        for (String name : CHANNEL_PROPERTIES) {
            if (properties.has(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param key a meta-data key such as GGD_CHANNEL_SOURCE
     * @return the value saved on the first start, else the manifest's meta-data value, else ""
     */
    public static String getChannelValue(Context context, String key) {
        // The saved key is the prefix plus the meta-data key, e.g.
        // "ggdChannel_GGD_CHANNEL_SOURCE". An empty saved value counts as not saved.
        String saved = PreferenceUtils.getString(context, PREF_PREFIX + key, "");
        if (!TextUtils.isEmpty(saved)) {
            return saved;
        }
        return readMetaData(context, key);
    }

    /**
     * Saves the manifest's channel values. DPAPI calls it once, on the app's first start.
     */
    public static void onFirstStart(Context context) {
        for (String key : CHANNEL_KEYS) {
            String value = readMetaData(context, key);
            // Empty values are not stored, so for such a key getChannelValue keeps reading the
            // manifest on every call.
            if (!TextUtils.isEmpty(value)) {
                PreferenceUtils.put(context, PREF_PREFIX + key, value);
            }
        }
    }

    private static String readMetaData(Context context, String key) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                // Bundle.get returns the typed value, so a number declared in the manifest comes
                // back through toString, e.g. 42 as "42".
                Object value = metaData.get(key);
                if (value != null) {
                    return value.toString();
                }
            }
        } catch (Exception e) {
            // No package info or no meta-data: no channel value.
        }
        return "";
    }
}
