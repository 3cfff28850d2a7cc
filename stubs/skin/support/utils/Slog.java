// Stand-in for skin-support's Slog (skin SDK, not served): the DEBUG switch the app sets, and the
// one log call the stand-in manager makes.
package skin.support.utils;

import android.util.Log;

public final class Slog {

    public static boolean DEBUG = false;

    private Slog() {
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }
}
