/*
 * Keeps one DPAPI per application context, created by getInstance only when
 * DeviceCheck.isSupported passes. Construction stores an optional id, starts loading a first-start
 * preference file and, on API 14+, registers two activity lifecycle listeners. The inner
 * LifecycleTracker counts started activities: going from zero to one runs first-start and
 * foreground handling and records an appStart event, and going back to zero records appEnd. Most
 * other operations hand this instance and their arguments to JniLib1542801658. The package-visible
 * fields dao, context, ggdRandomutil, openDebug, mhandler and sendDataTimeOut are read by
 * FullPageUploadTask and SendDataTask.
 */
package com.geetest.deepknow;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bangcle.andJni.JniLib1542801658;
import com.geetest.deepknow.bean.DPJudgementBean;
import com.geetest.deepknow.collection.ClickCollector;
import com.geetest.deepknow.info.ChannelUtils;
import com.geetest.deepknow.listener.DPJudgementListener;
import com.geetest.deepknow.sensor.SensorCollector;
import com.geetest.deepknow.storage.events.EventStore;
import com.geetest.deepknow.utils.DeviceCheck;
import com.geetest.deepknow.utils.FirstStartIdentity;
import com.geetest.deepknow.utils.PreferenceUtils;
import com.geetest.deepknow.utils.SharedPreferencesLoader;
import com.geetest.deepknow.utils.ViewInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class DPAPI {
    public final static String GGD_VERSION = "0.3.9";
    private final static int PAGE_INFO_TIMEOUT = 5000;
    final Context context;

    /*存数据库*/
    final EventStore dao;

    /**
     * Passed by FullPageUploadTask as the second argument of DataCipher.encrypt when it encrypts
     * the upload payload.
     */
    String ggdRandomutil;


    /**
     * Keyed by the application context, so calls made from different activities of one app resolve
     * to the same instance. Every access synchronizes on this map.
     */
    private final static Map<Context, DPAPI> sInstanceMap = new HashMap<>();
    /**
     * Static, so a single loader serves every instance.
     */
    private final static SharedPreferencesLoader sPrefsLoader = new SharedPreferencesLoader();

    boolean openDebug = false;

    private final static String TAG = "DPAPI";

    /**
     * Defaults to true, and onActivityStarted starts sensor reporting only while it is true.
     */
    private boolean autoTrack = true;

    /**
     * Created with the no-argument constructor, so the thread that builds DPAPI must have a
     * Looper, or construction throws. SendDataTask reposts itself on this handler.
     */
    final Handler mhandler;


    /**
     * Written only by getGGDignoreView.
     */
    private String finalMsg = null;

    /**
     * Wraps the pending load of the "DPAPI" preferences. onActivityStarted reads it and clears it
     * on the first foreground after install.
     */
    private final FirstStartIdentity mFirstStart;

    /**
     * Delay in milliseconds between SendDataTask runs, 60000 by default. A new value takes effect
     * at the next reschedule.
     */
    int sendDataTimeOut = 60 * 1000;

    /**
     * Milliseconds, 5000 by default, replaced through setEmitSenseDataTimeOut.
     */
    private int emitSenseDataHttpTimeOut = 5 * 1000;

    private DPAPI(Context context, String ggdgtid) {
        this.mhandler = new Handler();
        this.context = context;
        this.dao = new EventStore(context);
        // A null or empty id keeps whatever ggdGtId is already stored.
        if (!TextUtils.isEmpty(ggdgtid)) {
            PreferenceUtils.put(context, "ggdGtId", ggdgtid);
        }
        // This listener does nothing, so the preferences are only reached through the returned
        // Future.
        SharedPreferencesLoader.OnLoadedListener listener = new SharedPreferencesLoader.OnLoadedListener() {
            @Override
            public void onLoaded(SharedPreferences sharedPreferences) {
            }
        };






        Future<SharedPreferences> firstStartPrefs = sPrefsLoader.loadPreferences(context, "DPAPI", listener);
        mFirstStart = new FirstStartIdentity(firstStartPrefs);
        // Activity lifecycle callbacks need API 14. Below that, neither the click collector nor
        // the lifecycle tracker is registered.
        if (Build.VERSION.SDK_INT >= 14) {
            // The cast requires getApplicationContext() to return an Application.
            Application app = (Application) context.getApplicationContext();
            app.registerActivityLifecycleCallbacks(ClickCollector.getInstance(context));
            app.registerActivityLifecycleCallbacks(new LifecycleTracker());
        }

    }

    /**
     * 获取实例，不存在时创建并保存 ggdGtId
     *
     * @param context
     * @param ggdgtid
     * @return
     */
    public static DPAPI getInstance(Context context, String ggdgtid) {
        if (context == null) {
            return null;
        }
        synchronized (sInstanceMap) {
            Context appContext = context.getApplicationContext();
            DPAPI ret = sInstanceMap.get(appContext);
            // The id only matters when the instance is first created. Later calls with a different
            // ggdgtid return the existing instance unchanged.
            if (ret == null) {
                // On an unsupported device, nothing is stored and null is returned, so the check
                // runs again on the next call and callers must handle null.
                if (DeviceCheck.isSupported(appContext)) {
                    ret = new DPAPI(appContext, ggdgtid);
                    sInstanceMap.put(appContext, ret);
                }
            }
            return ret;
        }
    }

    /**
     * 获取已创建的实例
     */
    public static DPAPI getInstance(Context context) {
        if (context == null) {
            return null;
        }
        synchronized (sInstanceMap) {
            Context appContext = context.getApplicationContext();
            DPAPI ret = sInstanceMap.get(appContext);
            // This overload never creates an instance. It returns null until the two-argument
            // overload has succeeded for this application.
            if (ret == null) {
                Log.i(TAG, "getInstance should before set");
            }
            return ret;
        }
    }


    /**
     * 注销
     */
    public void loginOut() {
        PreferenceUtils.remove(context, "ggdLoid");
    }

    /**
     * 关闭数据库
     */
    public void closeSQL() {
        dao.close();
    }



    public void openDebugTrack(boolean openDebug, boolean autoTrack) {
        JniLib1542801658.cV(this, openDebug, autoTrack, 13);
    }

    /**
     *  添加渠道追踪的Map
     *
     * @param channelApp 渠道的名称
     * @param properties 可选的
     */
    private void channelTracking(String channelApp, JSONObject properties) {
        // A null argument is replaced with an empty object, so the stored value is always a JSON
        // object.
        if (properties == null) {
            properties = new JSONObject();
        }

        try {
            properties.put("channelApp", channelApp);


            // The five channel values are looked up only when ChannelUtils reports that properties
            // carries no channel data yet.
            if (!ChannelUtils.hasChannelProperties(properties)) {
                Map<String, String> channelMap = new HashMap<String, String>(8);

                channelMap.put("GGD_CHANNEL_SOURCE", "$channel_source");
                channelMap.put("GGD_CHANNEL_MEDIUM", "$channel_medium");
                channelMap.put("GGD_CHANNEL_TERM", "$channel_term");
                channelMap.put("GGD_CHANNEL_CONTENT", "$channel_content");
                channelMap.put("GGD_CHANNEL_CAMPAIGN", "$channel_campaign");

                // Each source key is read through ChannelUtils.getChannelValue and copied under
                // its $-prefixed name only if non-empty. For example, a GGD_CHANNEL_SOURCE value
                // "store" becomes "$channel_source":"store".
                for (Map.Entry<String, String> entry : channelMap.entrySet()) {
                    if (entry != null) {
                        String channelValue = ChannelUtils.getChannelValue(context, entry.getKey());
                        if (!TextUtils.isEmpty(channelValue)) {
                            properties.put(entry.getValue(), channelValue);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON failure is only printed, and the partly filled object is still saved below.
            e.printStackTrace();
        }
        // Saved as a string under "ggdcha". disChannelTracking removes this key.
        PreferenceUtils.put(context, "ggdcha", properties.toString());


    }

    private void disChannelTracking() {
        PreferenceUtils.remove(context, "ggdcha");
    }

    public void getGGDignoreView(String msg) {
        this.finalMsg = msg;
    }

    public void setSendDataTimeOut(int timeOut) {
        sendDataTimeOut = timeOut;
    }

    public void setEmitSenseDataTimeOut(int timeOut) {
        emitSenseDataHttpTimeOut = timeOut;
    }

    private enum EventType {
        TRACK("track", true);

        private final String eventType;
        private final boolean track;

        EventType(String eventType, boolean track) {
            this.eventType = eventType;
            this.track = track;
        }

        public String getEventType() {
            return eventType;
        }

        public boolean isTrack() {
            return track;
        }
    }

    @TargetApi(14)
    private class LifecycleTracker
            implements Application.ActivityLifecycleCallbacks {

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            JniLib1542801658.cV(this, activity, savedInstanceState, 3);
        }

        public void onActivityDestroyed(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
            JniLib1542801658.cV(this, activity, 5);
        }

        public void onActivityPaused(Activity activity) {
            JniLib1542801658.cV(this, activity, 4);
        }

        /**
         * Stays false until the first appStart event of this process is sent, and is reported as
         * "rfb".
         */
        private boolean firstStartDone = false;

        /**
         * Counts activities that have started but not yet stopped. It is read and written only
         * while holding lock.
         */
        private Integer activeCount = 0;
        private final Object lock = new Object();


        public void onActivityStarted(Activity activity) {

            // Sensor reporting starts only if a non-empty preference is stored under this
            // activity's title and autoTrack is true.
            if (!TextUtils.isEmpty(PreferenceUtils.getString(context, ViewInfo.getActivityTitle(activity), ""))) {
                if (autoTrack) {
                    SensorCollector.getInstance(context)
                            .startReporting(200, activity);
                }

            }

            synchronized (lock) {
                // Only the transition from no started activity to one counts as the app coming to
                // the foreground.
                if (activeCount == 0) {
                    final boolean appFirstStart = (Boolean) mFirstStart.get();
                    if (appFirstStart == true) {
                        // The flag is cleared before ChannelUtils.onFirstStart, so every later
                        // foreground reports "ift" as "false".
                        mFirstStart.set(false);
                        ChannelUtils.onFirstStart(context);
                    }


                    // Foreground handling and the appStart event sit in separate try blocks, so a
                    // failure in appBecomeActive does not stop the event.
                    try {
                        appBecomeActive();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject eventProperties = new JSONObject();

                        eventProperties.put("et", "appStart");
                        eventProperties.put("t", "" + System.currentTimeMillis());
                        eventProperties.put("rfb", firstStartDone + "");
                        eventProperties.put("ift", appFirstStart + "");
                        eventProperties.put("sn", ViewInfo.getActivityTitle(activity));
                        eventProperties.put("st", ViewInfo.getActivityName(activity));


                        collectionClickData(eventProperties.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Set after the event is built. The first appStart therefore carries rfb
                    // "false" and later ones carry "true".
                    firstStartDone = true;
                }
                // Example: A starts (0→1, appStart), B starts (1→2), A stops (2→1), B stops (1→0,
                // appEnd).
                activeCount = activeCount + 1;

            }


        }

        public void onActivityStopped(Activity activity) {


            synchronized (lock) {
                activeCount = activeCount - 1;
                // Only the last stop, when the count returns to zero, triggers background
                // handling.
                if (activeCount == 0) {
                    // appEnterBackground shares a try block with the event, so if it throws, no
                    // appEnd is recorded.
                    try {
                        appEnterBackground();
                        JSONObject eventProperties = new JSONObject();

                        eventProperties.put("et", "appEnd");
                        eventProperties.put("t", "" + System.currentTimeMillis());
                        eventProperties.put("sn", ViewInfo.getActivityTitle(activity));
                        eventProperties.put("st", ViewInfo.getActivityName(activity));


                        collectionClickData(eventProperties.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        public void onActivitySaveInstanceState(
                Activity activity, Bundle outState) {
            JniLib1542801658.cV(this, activity, outState, 6);
        }
    }

    /**
     * 程序进入前台处理
     */
    private void appBecomeActive() {
        JniLib1542801658.cV(this, 16);
    }

    /**
     * 程序进入后台处理
     */
    private void appEnterBackground() {
        JniLib1542801658.cV(this, 17);
    }

    /**
     * 把根据时间推送数据处理
     */
    final void ggdSendData() {
        JniLib1542801658.cV(this, 18);
    }

    private void ggdpushmsgForTime() {
        JniLib1542801658.cV(this, 19);
    }

    /**
     * 发送数据
     */
    private void sendFullPageGeeguardData() {
        JniLib1542801658.cV(this, 20);
    }

    /**
     * Tracks an event.
     *
     * @param event 发送的事件的名字
     */
    private void track(String event) {
        JniLib1542801658.cV(this, event, 21);
    }

    /**
     * Tracks an event with properties.
     *
     * @param event      发送的事件的名字
     * @param properties 事件的描述
     */
    final void track(String event, JSONObject properties) {
        JniLib1542801658.cV(this, event, properties, 22);
    }

    /**
     * Track an event.
     *
     * @param eventType  事件类型
     * @param event      事件名称
     * @param properties （可选）属性JSONObject用于更详细的描述。
     */
    private void trackEvent(EventType eventType, String event, JSONObject properties) {
        JniLib1542801658.cV(this, eventType, event, properties, 23);
    }

    /**
     * 收集数据
     *
     * @param message
     */
    public void collectionClickData(String message) {
        JniLib1542801658.cV(this, message, 7);
    }

    /**
     * 发送行为数据
     *
     * @param bean
     * @param mListener
     */
    public void emitSenseData(DPJudgementBean bean, final DPJudgementListener mListener) {
        JniLib1542801658.cV(this, bean, mListener, 8);
    }

    /**
     * 开始传感器收集
     */
    public void startSensor() {
        JniLib1542801658.cV(this, 14);
    }

    /**
     * 结束传感器的收集
     */
    public void endSensor() {
        JniLib1542801658.cV(this, 9);
    }

    /**
     * 获取版本的信息
     *
     * @return
     */
    public String getVersion() {
        return (String) JniLib1542801658.cL(this, 10);
    }

    /**
     * 忽略视图
     */
    public void ignoreDPView(View view, String otherInfo) {
        JniLib1542801658.cV(this, view, otherInfo, 11);
    }

    /**
     * 取消忽略视图
     */
    public void unIgnoreDPView(View view, String otherInfo) {
        JniLib1542801658.cV(this, view, otherInfo, 15);
    }

    /**
     * 登录
     *
     * @param loid
     */
    public void loginIn(String loid) {
        JniLib1542801658.cV(this, loid, 12);
    }
}
