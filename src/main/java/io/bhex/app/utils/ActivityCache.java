/*
 * Keeps one process-wide list of open finance-flow screens so that a single call can close them
 * all. Screens add themselves and remove themselves when they go away. finishActivity finishes
 * each screen still listed, then empties the list.
 */
package io.bhex.app.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens of a flow (the finance screens), so that a later step can close them all.
 */
public class ActivityCache {

    private static final ActivityCache INSTANCE = new ActivityCache();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityCache getInstance() {
        return INSTANCE;
    }

    public void addFinanceActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeFinanceActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every cached screen. */
    public void finishActivity() {
        // The loop walks over a copy, so a removeFinanceActivity call made while a screen is
        // finishing cannot disturb the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
