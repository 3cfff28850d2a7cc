/*
 * Plays the captcha page's part for tests: it finds the CaptchaWebDialog shown last, looks up the
 * WebView inside its window, takes the object registered on it as "JSInterface", and invokes that
 * object's methods by reflection with string arguments. pass() sends the ready call and then the
 * result, and runs the looper on so the result reaches the screen. startSdk() gives each test's
 * new application the behaviour SDK.
 */
package io.bhex.app.account.ui;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.geetest.sensebot.dialog.CaptchaWebDialog;

import com.geetest.deepknow.DPAPI;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stands for the captcha page, which does not run under Robolectric: it calls the page's bridge
 * (JSInterface) of the captcha dialog shown last, as the page's script does.
 */
public class CaptchaPage {

    /**
     * APPConfig starts the behaviour SDK (DPAPI) once per process, for the application of that
     * time; each test here has a new application, so it is started for it as APPConfig does.
     */
    public static void startSdk() {
        // The second argument is passed as null.
        DPAPI.getInstance(RuntimeEnvironment.getApplication(), null);
    }

    /** The page is ready and the user passes it; result is what the page hands on. */
    public static void pass(String result) throws Exception {
        // gtReady comes first, then gtCallBack with "1", the result and "gt", in that order.
        call("gtReady");
        call("gtCallBack", "1", result, "gt");
        // the passed mark shows for a moment before the result goes on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void call(String method, String... args) throws Exception {
        Object bridge = shadowOf(webView()).getJavascriptInterface("JSInterface");
        // Every argument is a String, so the method is found by name and number of arguments; with
        // no match, getMethod throws NoSuchMethodException.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        // Lets invoke reach the method even when the bridge's class is not public.
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
    }

    private static WebView webView() {
        CaptchaWebDialog dialog = null;
        // Later matches overwrite earlier ones, so the last CaptchaWebDialog in the shown list is
        // used.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CaptchaWebDialog) {
                dialog = (CaptchaWebDialog) d;
            }
        }
        assertNotNull("no captcha dialog shown", dialog);
        WebView webView = find(dialog.getWindow().getDecorView());
        assertNotNull(webView);
        return webView;
    }

    /**
     * Depth first, returning the first WebView met; null when the tree holds none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
