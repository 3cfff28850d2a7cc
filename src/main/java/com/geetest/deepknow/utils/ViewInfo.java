/*
 * Returns two page labels for an activity, its title and its class name. A null activity or a null
 * title maps to an empty string, so callers never receive null.
 */
package com.geetest.deepknow.utils;

import android.app.Activity;

/**
 * Page details of an activity, as sent with events ("sn" is the title, "st" the name).
 */
public class ViewInfo {

    /**
     * @return the activity's title, or "" when it has none
     */
    public static String getActivityTitle(Activity activity) {
        if (activity == null) {
            return "";
        }
        CharSequence title = activity.getTitle();
        return title == null ? "" : title.toString();
    }

    /**
     * @return the activity's class name, or "" for a null activity
     */
    public static String getActivityName(Activity activity) {
        if (activity == null) {
            return "";
        }
        // getName gives the name with its package, and a nested class uses a $ separator.
        return activity.getClass().getName();
    }
}
