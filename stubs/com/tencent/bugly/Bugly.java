// Stand-in for Tencent Bugly's Bugly (crash/upgrade SDK; crashreport 2.6.6 on Maven Central has an
// empty classes.jar): only the members this app calls; it reports nothing.
package com.tencent.bugly;

import android.content.Context;

public final class Bugly {

    private Bugly() {
    }

    /**
     * Bugly starts crash reporting here; this stub doesn't.
     */
    public static void init(Context context, String appId, boolean isDebug, BuglyStrategy strategy) {
    }
}
