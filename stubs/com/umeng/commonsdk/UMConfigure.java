// Stand-in for Umeng's UMConfigure (analytics SDK, not served): only the members this app calls;
// it sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {

    private UMConfigure() {
    }

    /**
     * Umeng initialises its SDK here; nothing happens here.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
