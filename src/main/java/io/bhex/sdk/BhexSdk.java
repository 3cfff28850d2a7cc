/*
 * Keeps static SDK state: the application context, the two App listeners, and a weak reference to
 * the resumed Activity, which ActivityTracker updates once InitConfig has registered it. Network
 * code may call the Notify methods from any thread. runOnMain runs each callback at once on the
 * main thread and posts it otherwise, and each callback reads the current listener when it runs.
 * NoCookieNotity picks the best Context it can find before calling the App's login hook.
 */
package io.bhex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import io.bhex.baselib.network.params.UploadParam;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.sdk.data_manager.NetWorkApiManager;

import java.lang.ref.WeakReference;

/**
 * SDK入口: 初始化地址配置, 并把网络层的事件(未登录、请求出错、请求统计)转给App.
 * 所有回调都在主线程.
 */
public class BhexSdk {

    /**
     * Holds the application context when there is one, so keeping it static does not keep an
     * Activity alive.
     */
    private static Context mContext;
    private static OnNoCookieListener mNoCookieListener;
    private static OnResponseErrorListener mResponseErrorListener;
    /**
     * Weak, so an Activity that has gone can still be collected; cleared when that Activity is
     * destroyed.
     */
    private static WeakReference<Activity> mCurrentActivity;
    /**
     * Stops the tracker from being registered twice when InitConfig runs again.
     */
    private static boolean mActivityTrackerRegistered = false;
    /**
     * Bound to the main looper, so posted callbacks always run on the main thread.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 初始化: 按Config.HostUrl生成所有接口和长连接地址.
     *
     * @param isBhex 是否为BHEX自有App; 地址配置对两者相同
     */
    public static void InitConfig(Context context, Config config, boolean isBhex) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        UrlsConfig.init(false, config);
        // The tracker is registered only when the stored context is an Application; otherwise
        // mCurrentActivity stays null and NoCookieNotity falls back to the given context.
        if (mContext instanceof Application && !mActivityTrackerRegistered) {
            mActivityTrackerRegistered = true;
            ((Application) mContext).registerActivityLifecycleCallbacks(new ActivityTracker());
        }
    }

    /**
     * 停止: 断开交易(用户)长连接, 需要时会重新建立. 登录会话过期后调用.
     */
    public static void Stop() {
        NetWorkApiManager.releaseTradeInstance();
    }

    public static void SetNoCookieListener(OnNoCookieListener listener) {
        mNoCookieListener = listener;
    }

    public static void SetUploadResponseErrorListener(OnResponseErrorListener listener) {
        mResponseErrorListener = listener;
    }

    /**
     * 未登录(没有登录凭证或服务端返回30000)时通知App去登录.
     * context不是Activity时使用当前在前台的Activity(如果有).
     *
     * @param from 登录来源, 如 "login_caller_tab_account"
     */
    public static void NoCookieNotity(final Context context, final String from) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mNoCookieListener == null) {
                    return;
                }
                // Context choice: a given Activity is used as it is; otherwise the resumed,
                // non-finishing Activity; otherwise the given context; and if that is null, the
                // stored application context. If all of these are null, nothing is called.
                Context target = context;
                if (!(target instanceof Activity)) {
                    Activity current = mCurrentActivity == null ? null : mCurrentActivity.get();
                    if (current != null && !current.isFinishing()) {
                        target = current;
                    }
                }
                if (target == null) {
                    target = mContext;
                }
                if (target != null) {
                    // A null from is passed on as an empty string.
                    mNoCookieListener.OnNoCookie(target, from == null ? "" : from);
                }
            }
        });
    }

    /**
     * 未登录时通知App去登录, 登录结果以requestCode回到activity.
     */
    public static void NoCookieNotity(final Activity activity, final String from, final int requestCode) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Unlike the other overload, there is no fallback: a null activity skips the call.
                if (mNoCookieListener != null && activity != null) {
                    mNoCookieListener.OnNoCookie(activity, from == null ? "" : from, requestCode);
                }
            }
        });
    }

    /**
     * 网络层调用: 请求失败(code为错误码或HTTP状态码, 连接失败时为空串).
     */
    public static void NotifyResponseError(final String request, final String code) {
        // Exits early to avoid posting when no listener is set; the listener is read again on the
        // main thread because it may change before the post runs.
        if (mResponseErrorListener == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                OnResponseErrorListener listener = mResponseErrorListener;
                if (listener != null) {
                    // A throwing listener is logged and swallowed, so the report cannot crash the
                    // main thread.
                    try {
                        listener.OnUploadResponseError(request, code);
                    } catch (Exception e) {
                        DebugLog.e(e);
                    }
                }
            }
        });
    }

    /**
     * 网络层调用: 每个请求结束后的统计数据.
     */
    public static void NotifyNetRequest(final UploadParam param) {
        // Statistics go to the same listener as errors, so nothing is sent without it; a null
        // param is dropped.
        if (mResponseErrorListener == null || param == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                OnResponseErrorListener listener = mResponseErrorListener;
                if (listener != null) {
                    try {
                        listener.OnUploadNetRequest(param);
                    } catch (Exception e) {
                        DebugLog.e(e);
                    }
                }
            }
        });
    }

    /**
     * Runs inline on the main thread, so callers already there get the callback before the Notify
     * method returns; calls from other threads arrive later, in posting order.
     */
    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    public interface OnNoCookieListener {
        void OnNoCookie(Context mContext, String msg);

        void OnNoCookie(Activity mContext, String msg, int requestCode);
    }

    public interface OnResponseErrorListener {
        /**
         * @param request 请求地址
         * @param code    错误码或HTTP状态码, 连接失败时为空串
         */
        void OnUploadResponseError(String request, String code);

        /**
         * 每个请求的统计(成功与否、耗时、HTTP状态码等)
         */
        void OnUploadNetRequest(UploadParam request);
    }

    /**
     * 记录当前在前台的Activity, 未登录跳转时需要Activity启动登录页.
     */
    private static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Each resume overwrites the reference, so it follows the most recently resumed
            // Activity, even while that Activity is paused.
            mCurrentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only when the destroyed Activity is the tracked one, so destroying an older
            // Activity keeps the current reference.
            if (mCurrentActivity != null && mCurrentActivity.get() == activity) {
                mCurrentActivity = null;
            }
        }
    }
}
