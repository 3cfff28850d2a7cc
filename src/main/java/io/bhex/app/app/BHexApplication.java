/*
 * Application entry point that sets up process-wide services at startup and tracks whether any
 * activity is visible. onCreate registers the lifecycle tracker, installs a crash hook and creates
 * a timeout handler. It builds APPConfig only in the main process, configures the SDK with login
 * and error-report callbacks, and starts crash reporting and upgrade checks. A started-activity
 * counter in the lifecycle callbacks detects a move to background, which schedules a delayed
 * message for session expiry. It also detects a return to foreground, where an already expired
 * session sends the user to the main screen. attachBaseContext wraps the context for locale and
 * installs MultiDex before onCreate.
 */
package io.bhex.app.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;

import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.safe.SafeUilts;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.baselib.constant.AppData;
import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.network.params.UploadParam;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.BhexSdk;
import io.bhex.sdk.Config;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.data_manager.RateAndLocalManager;
import io.bhex.sdk.data_manager.UploadNetRequestManager;

import java.util.HashMap;
import java.util.List;

/****************************************
 * 功能说明:  程序入口
 ****************************************/

public class BHexApplication extends CApplication {

    private Handler mHandler;
    /**
     * Counts started but not yet stopped activities; 0 means no activity is visible. Only the
     * lifecycle callbacks change it.
     */
    private int count = 0;
    /**
     * The what code of the message delayed until session expiry when the app goes to background.
     */
    private static final int TIMEOUT_MESSAGE = 1;

    public static BHexApplication getInstance() {
        return ((BHexApplication) CApplication.getInstance());
    }


    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLife();

        // Installed right after lifecycle registration and removed in onTerminate. The handler
        // passed here only posts an empty task to the main looper.
        CrashHandler.install(new CrashHandler.ExceptionHandler() {
            @Override
            public void handlerException(Thread t, Throwable e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

        // Created on the thread running onCreate, so messages are handled there. On
        // TIMEOUT_MESSAGE, fingerprint auth is cleared and the SDK stopped only if AppData.isHome
        // is still true when the message arrives.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case TIMEOUT_MESSAGE:
                        if (AppData.isHome) {
                            SPEx.setFingerAuth(false);
                            BhexSdk.Stop();
                        }
                        break;
                }
            }
        };

        String proName = getProcessName(this);
        DebugLog.d(proName);
        boolean isMainProcess = false;
        // getProcessName can return null, and the empty check guards against that. Only the
        // process with this exact name builds APPConfig; other processes of the app skip the
        // headers, cookies and library setup.
        if (!TextUtils.isEmpty(proName) && proName.equals("com.bhop.app")) {
            isMainProcess = true;
        }
        if (isMainProcess) {
            APPConfig.getInstance();
        }
        ToastUtils.Init();

        Config config = new Config();
        // The host goes into the static Config.HostUrl field before InitConfig receives the config
        // instance.
        Config.HostUrl = "trade.example";
        BhexSdk.InitConfig(this, config, CommonUtil.isBhex(this));
        // When the SDK reports a missing login cookie, the user is sent to login. The Activity
        // overload also passes a requestCode so that the caller gets a result back.
        BhexSdk.SetNoCookieListener(new BhexSdk.OnNoCookieListener() {
            @Override
            public void OnNoCookie(Context mContext, String msg) {
                IntentUtils.goLogin(mContext, msg);
            }


            @Override
            public void OnNoCookie(Activity mContext, String msg, int requestCode) {
                IntentUtils.goLoginAndDo(mContext, msg, requestCode);
            }
        });
        BhexSdk.SetUploadResponseErrorListener(new BhexSdk.OnResponseErrorListener() {


            @Override
            public void OnUploadResponseError(String request, String code) {
                // Nothing is reported while the device is offline.
                if (!NetWorkStatus.isConnected(BHexApplication.this)) {
                    return;
                }

                try {
                    HashMap<String, String> map = new HashMap<>();
                    String response = "";
                    if (request.contains("?")) {
                        response = request.substring(0, request.indexOf("?"));
                    } else {
                        response = request;
                    }
                    response += (TextUtils.isEmpty(code) ? "" : "__code + " + code);

                    map.put("ResponseError", response);


                    String HOST = UrlsConfig.API_SERVER_URL;
                    HOST = HOST.replace(':', '_');
                    String u = HOST.substring(HOST.indexOf("//") + 2, HOST.lastIndexOf("/"));
                    MobclickAgent.onEvent(BHexApplication.this, u + "_ResponseError", map);


                } catch (Exception e) {

                }

            }

            @Override
            public void OnUploadNetRequest(UploadParam request) {
                //回调上传给BHexSDK的数据
                UploadNetRequestManager.GetInstance().SetUploadRequestParam(request);
            }
        });

        // Turns on automatic upgrade checks and allows upgrade prompts on MainActivity. Bugly is
        // then initialised with the app channel and its debug flag set to false.
        Beta.autoInit = true;
        // 设置是否自动检查更新
        Beta.autoCheckUpgrade = true;
        Beta.canShowUpgradeActs.add(MainActivity.class);
        BuglyStrategy strategy = new BuglyStrategy();
        strategy.setAppChannel(CommonUtil.getChannel(this));
        Bugly.init(getApplicationContext(), "", false, strategy);




    }

    private void registerActivityLife() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                DebugLog.v("Activity", activity + "切onActivityCreated");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                DebugLog.v("Activity", activity + "onActivityStarted");
                // A count of 0 before the increment means this is the first activity to start,
                // that is, a return from background. The session is ended only if expiredTime is
                // set and already past, and more than 300000 ms (five minutes) have passed since
                // HOME_TIME. For example, leaving at T and returning at T+6 min after expiry
                // clears fingerprint auth, stops the SDK and opens the main screen.
                if (count == 0) {
                    DebugLog.v("Activity", ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                    if (CApplication.expiredTime() > 0 && CApplication.expiredTime() < System.currentTimeMillis() && System.currentTimeMillis() - AppData.HOME_TIME > 300000) {
                        SPEx.setFingerAuth(false);
                        BhexSdk.Stop();
                        //到主页面
                        IntentUtils.goMain(BHexApplication.this);
                    }
                }
                // Each start, foreground or not, increments the count and reapplies the current
                // locale kind.
                count++;
                //setLocalKind 多地区的
                RateAndLocalManager.GetInstance(activity).SetCurLocalKind(activity, RateAndLocalManager.GetInstance(activity).getCurLocalKind());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                DebugLog.v("Activity", activity + "切onActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                DebugLog.v("Activity", activity + "切onActivityPaused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                DebugLog.v("Activity", activity + "onActivityStopped");
                count--;
                // Reaching 0 means the last visible activity has stopped. Only when safe
                // verification is on is the time stamped. Then, if the session expires later,
                // TIMEOUT_MESSAGE is delayed by the remaining time; an expiry 90000 ms away gives
                // a 90 s delay.
                if (count == 0) {
                    DebugLog.v("Activity", ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                    if (SafeUilts.isOpenSageVerify()) {
                        AppData.isHome = true;
                        AppData.HOME_TIME = System.currentTimeMillis();
                        if (CApplication.expiredTime() > 0 && CApplication.expiredTime() - System.currentTimeMillis() > 0) {
                            mHandler.sendEmptyMessageDelayed(TIMEOUT_MESSAGE, (CApplication.expiredTime() - System.currentTimeMillis()));
                        }
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                DebugLog.v("Activity", activity + "切onActivitySaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                DebugLog.v("Activity", activity + "切onActivityDestroyed");
            }
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        CrashHandler.uninstall();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // On API 24 and above, the base context is wrapped by RateAndLocalManager before it is
        // attached. MultiDex is installed in both cases, before onCreate can load classes from
        // secondary dex files.
        if (Build.VERSION.SDK_INT >= 24) {
            super.attachBaseContext(RateAndLocalManager.wrapContext(base));
        } else {
            super.attachBaseContext(base);
        }
        MultiDex.install(this);

    }

    /**
     * Finds this process's name by matching its pid in the running-process list. Returns null when
     * the list is unavailable or no entry matches.
     */
    private String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
            if (info.pid == android.os.Process.myPid() && info.processName != null) {
                return info.processName;
            }
        }
        return null;
    }
}
