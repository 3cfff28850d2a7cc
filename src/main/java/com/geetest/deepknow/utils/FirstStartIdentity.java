/*
 * Keeps the first-start flag in a SharedPreferences that may still be loading, and caches it in
 * memory after the first access. get and set lock on the same Future, so they never interleave,
 * and either one may block until the preferences arrive.
 */
package com.geetest.deepknow.utils;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Whether the app is starting for the first time since install, kept in preferences.
 *
 * The value is true until set(false) is stored. The preferences arrive through a Future, so the
 * first get or set may wait for the load to finish.
 */
public class FirstStartIdentity {

    private static final String TAG = "FirstStartIdentity";
    private static final String KEY_FIRST_START = "ggdFirstStart";

    private final Future<SharedPreferences> loadStoredPreferences;
    /**
     * Value read or last set, or null before the first read.
     */
    private Boolean item;

    public FirstStartIdentity(Future<SharedPreferences> loadStoredPreferences) {
        this.loadStoredPreferences = loadStoredPreferences;
    }

    /**
     * @return true on the first start, false once set(false) has been stored. Never null: if the
     * preferences cannot be loaded, the value counts as not stored yet (true).
     */
    public Boolean get() {
        synchronized (loadStoredPreferences) {
            if (item == null) {
                SharedPreferences prefs = loadPrefs();
                // A missing key defaults to true, so a fresh install reports a first start until
                // set(false) is written.
                item = prefs == null ? Boolean.TRUE : prefs.getBoolean(KEY_FIRST_START, true);
            }
            return item;
        }
    }

    /**
     * Stores the value. It is kept in memory too, so get returns it even if storing failed.
     */
    public void set(boolean value) {
        synchronized (loadStoredPreferences) {
            item = value;
            SharedPreferences prefs = loadPrefs();
            if (prefs != null) {
                // apply writes to disk in the background. The memory value has already changed
                // above, so get sees the new value at once.
                prefs.edit().putBoolean(KEY_FIRST_START, value).apply();
            }
        }
    }

    private SharedPreferences loadPrefs() {
        try {
            return loadStoredPreferences.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that Future.get cleared, so the calling thread still
            // sees the interruption.
            Thread.currentThread().interrupt();
            Log.w(TAG, "interrupted while loading preferences", e);
        } catch (ExecutionException e) {
            // A load task that threw ends up here. The cause is logged, and callers treat the null
            // as not loaded.
            Log.w(TAG, "cannot load preferences", e.getCause());
        }
        return null;
    }
}
