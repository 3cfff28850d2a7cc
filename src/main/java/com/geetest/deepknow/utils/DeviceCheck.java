/*
 * Gates DPAPI on the process having a real Application. It returns false for a null context, and
 * for one whose application context is null or of another type.
 */
package com.geetest.deepknow.utils;

import android.app.Application;
import android.content.Context;

/**
 * Decides whether DPAPI can run in this process.
 */
public class DeviceCheck {

    /**
     * DPAPI registers its lifecycle callbacks on the Application, so it runs only when the
     * application context is an Application.
     *
     * @param context the application context
     * @return true when DPAPI can be created
     */
    public static boolean isSupported(Context context) {
        if (context == null) {
            return false;
        }
        return context.getApplicationContext() instanceof Application;
    }
}
