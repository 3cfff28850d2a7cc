// Stand-in for skin-support's SkinCompatManager (skin SDK, not served): only the members this app
// calls. It keeps the current skin name, saves it for the next start, and asks the registered
// skinned views to re-apply their resources.
package skin.support;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import skin.support.app.SkinLayoutInflater;
import skin.support.utils.Slog;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatManager {

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    private static final String PREFS_NAME = "skin_support_stand_in";
    private static final String KEY_SKIN_NAME = "skin_name";

    private static volatile SkinCompatManager sInstance;

    /** Views are held weakly, so registering one never keeps it (or its activity) alive. */
    private final Map<SkinCompatSupportable, Boolean> mSupportables = new WeakHashMap<>();
    /** Kept only; views are not swapped at inflation by this stand-in. */
    private final List<SkinLayoutInflater> mInflaters = new ArrayList<>();
    private Context mAppContext;
    /**
     * Stored and never read in this stub, so it has no effect on the status bar; in skin-support
     * the flag decides whether the status bar color follows the skin.
     */
    private boolean mSkinStatusBarColorEnable = true;
    private volatile String mSkinName = "";

    public static SkinCompatManager getInstance() {
        if (sInstance == null) {
            synchronized (SkinCompatManager.class) {
                if (sInstance == null) {
                    sInstance = new SkinCompatManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only keeps the application context in this stub; skin-support's withoutActivity also
     * registers activity lifecycle callbacks so that activities get skinned.
     */
    public static SkinCompatManager withoutActivity(Application application) {
        SkinCompatManager manager = getInstance();
        manager.mAppContext = application.getApplicationContext();
        return manager;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        synchronized (mInflaters) {
            mInflaters.add(inflater);
        }
        return this;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        mSkinStatusBarColorEnable = enable;
        return this;
    }

    /** Loads the skin saved by the last loadSkin or restoreDefaultTheme, if any. */
    public void loadSkin() {
        if (mAppContext == null) {
            return;
        }
        String saved = prefs().getString(KEY_SKIN_NAME, "");
        if (!TextUtils.isEmpty(saved)) {
            loadSkin(saved, null, 0);
        }
    }

    /**
     * Switches to the skin whose resources are named {@code <name>_<skinName>} in the app's own
     * resources. The strategy is accepted for call compatibility; this stand-in has only that one
     * way of finding a skin. Runs on the main thread, posting there when called from elsewhere.
     */
    public void loadSkin(final String skinName, final SkinLoaderListener listener, int strategy) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                }
                if (TextUtils.isEmpty(skinName)) {
                    if (listener != null) {
                        listener.onFailed("skin name is empty");
                    }
                    return;
                }
                setSkin(skinName);
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    public void restoreDefaultTheme() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                setSkin("");
            }
        });
    }

    /** The loaded skin's name, or "" while the default resources are in use. */
    public String getCurSkinName() {
        return mSkinName;
    }

    /** Called by the skin helpers for each view that should follow skin switches. */
    public void register(SkinCompatSupportable supportable) {
        synchronized (mSupportables) {
            mSupportables.put(supportable, Boolean.TRUE);
        }
    }

    public void notifyUpdateSkin() {
        List<SkinCompatSupportable> targets;
        synchronized (mSupportables) {
            targets = new ArrayList<>(mSupportables.keySet());
        }
        for (SkinCompatSupportable target : targets) {
            if (target != null) {
                target.applySkin();
            }
        }
    }

    private void setSkin(String skinName) {
        mSkinName = skinName;
        if (mAppContext != null) {
            prefs().edit().putString(KEY_SKIN_NAME, skinName).apply();
        }
        Slog.i("SkinCompatManager", "skin: " + (skinName.isEmpty() ? "default" : skinName));
        notifyUpdateSkin();
    }

    private SharedPreferences prefs() {
        return mAppContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void runOnMainThread(Runnable runnable) {
        Looper main = Looper.getMainLooper();
        if (Looper.myLooper() == main) {
            runnable.run();
        } else {
            new Handler(main).post(runnable);
        }
    }
}
