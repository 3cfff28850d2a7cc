// Stand-in for Umeng's MobclickAgent (analytics SDK, not served): only the members this app calls;
// it records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    /**
     * Umeng records this event; this stub ignores it.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }
}
