/*
 * Shows short text messages from any thread and keeps at most one on screen. Each showShort or
 * showLong call ends in innerShow on the main thread, which cancels the last message and builds a
 * new ToastProxy. The proxy wraps either a system Toast or a SuperToast. The choice depends on
 * useDefault, which Init sets from whether the app's notifications are enabled, and on whether the
 * context is an Activity. isNotificationEnabled is a separate check that asks AppOpsManager
 * through reflection.
 */
package io.bhex.baselib.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import io.bhex.baselib.core.CApplication;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ToastUtils{

    /**
     * 当前的Toast
     */
    private static WeakReference<ToastProxy> toast;

    /**
     * Read both when a proxy is built and again when it is shown or cancelled.
     */
    public static boolean useDefault = true;

    public static void Init(){
        // 通知权限开启时使用系统Toast，否则使用SuperToast
        useDefault = NotificationManagerCompat.from(CApplication.getInstance()).areNotificationsEnabled();
    }

    private static void show(final Context context, String text, final int duration) {
        // A null context or empty text shows nothing.
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // On the main thread the message is shown at once. Otherwise it goes through the
        // Activity's UI queue or a main-Looper Handler, so innerShow always runs on the main
        // thread, which SuperToast's Handler also relies on.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            innerShow(context, text, duration);
            return;
        }
        if(context instanceof Activity) {
            final String finalText = text;
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    innerShow(context, finalText, duration);
                }
            });
            return;
        }
        Handler uiHandler = new Handler(Looper.getMainLooper());
        final String finalText = text;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                innerShow(context, finalText, duration);
            }
        });
    }

    /**
     * 取消Toast
     */
    public static void cancel() {
        // The reference is weak, so a proxy that has been collected is simply skipped.
        if (toast != null && null != toast.get()){
            toast.get().cancel();
        }
    }

    private static void innerShow(Context context, String text, int duration) {
        // Cancelling first makes a new message replace the visible one instead of waiting behind
        // it.
        cancel();
        ToastProxy currentToast = ToastProxy.makeText(context, text, duration);
        toast = new WeakReference<>(currentToast);
        currentToast.show();
    }

    /**
     * 长时间显示Toast
     */
    public static void showLong(Context context, String text) {
        // These millisecond values are passed unchanged to Toast.makeText or SuperToast.makeText.
        show(context, text, SuperToast.LENGTH_LONG);
    }

    /**
     * 长时间显示Toast
     */
    public static void showLong(String text) {
        show(CApplication.getInstance(), text, SuperToast.LENGTH_LONG);
    }

    /**
     * 短时间显示Toast
     */
    public static void showShort(Context context, String text) {
        show(context, text, SuperToast.LENGTH_SHORT);
    }

    /**
     * 短时间显示Toast
     */
    public static void showShort(String text) {
        show(CApplication.getInstance(), text, SuperToast.LENGTH_SHORT);
    }

    static class ToastProxy{
        private Toast toastN;
        private SuperToast toastD;
        /**
         * Selects the SuperToast branch in show and cancel; makeText sets it false when a
         * non-Activity context forced a system Toast.
         */
        public boolean bActivity = true;

        public ToastProxy(Toast toast){
            this.toastN =toast;
            // System toasts from this proxy are centered on screen.
            this.toastN.setGravity(Gravity.CENTER,0,0);
        }

        public ToastProxy(SuperToast toast) {
            this.toastD = toast;
        }

        public static ToastProxy makeText(Context context, CharSequence text, int duration){
            ToastProxy proxy;
            // With useDefault set, the system Toast is always used. Otherwise only an Activity can
            // host a SuperToast, and other contexts fall back to the system Toast.
            if(ToastUtils.useDefault)
                proxy = new ToastProxy(Toast.makeText(context, text, duration));
            else {
                if(context instanceof Activity) {
                    proxy = new ToastProxy(SuperToast.makeText((Activity)context, text, duration));
                    proxy.bActivity = true;
                }
                else {
                    proxy = new ToastProxy(Toast.makeText(context, text, duration));
                    proxy.bActivity = false;
                }
            }
            return proxy;
        }

        public void show(){
            // useDefault is read again here; if the flag changed after creation, the null checks
            // pick whichever wrapped toast exists.
            if(ToastUtils.useDefault && toastN != null)
                toastN.show();
            else if(bActivity && toastD != null)
                toastD.show();
            else if(toastN != null)
                toastN.show();
        }

        public void cancel(){
            if(ToastUtils.useDefault && toastN != null)
                toastN.cancel();
            else if(bActivity && toastD != null)
                toastD.cancel();
            else if(toastN != null)
                toastN.cancel();
        }
    }

    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    public static boolean isNotificationEnabled(Context context) {
        // Below API 16 the check reports enabled; from 16 through 18 it reports disabled without
        // asking.
        if (Build.VERSION.SDK_INT < 16) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Class<?> appOpsClass = null;
            try {
                AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;
                // The op code field and checkOpNoThrow are reached by reflection; the field is
                // static, so the argument passed to get is ignored.
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE,
                        Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
                int value = (int) opPostNotificationValue.get(Integer.class);

                // Enabled only when the op mode is MODE_ALLOWED; any reflection or lookup failure
                // is logged and reported as disabled.
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                DebugLog.e(e);
            }
            return false;
        } else {
            return false;
        }
    }
}
