// Stand-in for Tencent Bugly's Beta (upgrade SDK, not served): only the settings this app writes;
// nothing reads them and no upgrade is ever checked.
package com.tencent.bugly.beta;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class Beta {

    public static boolean autoInit;
    public static boolean autoCheckUpgrade;
    public static final List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();

    private Beta() {
    }
}
