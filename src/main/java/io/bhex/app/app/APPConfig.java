/*
 * Process-wide setup that runs once, when the singleton is first requested. On the calling thread
 * it collects device and app details and turns them into URL-encoded request headers on the shared
 * HTTP client, next to two response interceptors. It also restores saved cookies and initialises
 * the customer service, analytics, share, push, skin and Geetest libraries on that thread. After
 * that, aSyncInit is queued on a background pool. The object keeps a main-thread Handler and the
 * device parameter map for later callers.
 */
package io.bhex.app.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatDelegate;

import com.geetest.deepknow.DPAPI;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import io.bhex.app.data_manager.PushManager;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.CustomerServiceUtils;
import io.bhex.app.utils.StringUtils;
import io.bhex.baselib.core.AsyncTask;
import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.network.CodeCheckInterceptor;
import io.bhex.baselib.network.Encode;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.JsonLevelChangeInterceptor;
import io.bhex.baselib.network.Utils.CookieUtils;
import io.bhex.baselib.network.cookie.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import io.bhex.baselib.network.interceptor.BasicParamsInterceptor;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.DevicesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

import skin.support.SkinCompatManager;
import skin.support.app.SkinCardViewInflater;
import skin.support.constraint.app.SkinConstraintViewInflater;
import skin.support.design.app.SkinMaterialViewInflater;
import skin.support.utils.Slog;

/****************************************
 * 功能说明:   APP核心配置参数类
 ****************************************/

public class APPConfig {

    private static APPConfig _instance;
    /**
     * Creates the instance lazily on the first call, with no locking, so that first call has to
     * come from one thread. BHexApplication makes it from onCreate in the main process.
     */
    public static APPConfig getInstance(){
        if (_instance == null){
            _instance = new APPConfig();
        }
        return _instance;
    }
    private Map<String, String> deviceParams;
    /**
     * Null until syncInit has run initDevicesParams. After that it holds whatever keys were filled
     * before any exception.
     */
    public Map<String, String> getDeviceParams() {
        return deviceParams;
    }

    private APPConfig() {
        DebugLog.d("init");

        // syncInit runs on the constructing thread, so headers, cookies and the UI handler are
        // ready before the constructor returns. Only aSyncInit goes to the thread pool.
        syncInit();

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                aSyncInit();
            }

        });

    }

    private Handler uiHandler;

    private void syncInit() {

        BHexApplication application = BHexApplication.getInstance();

        uiHandler = new Handler(Looper.getMainLooper());

        DebugLog.setDebuggable(false);

        //添加请求参数
        BasicParamsInterceptor.Builder builder = new BasicParamsInterceptor.Builder();
        // Must run before the loop below, which reads the map this fills.
        initDevicesParams(application);

        Map<String, String> deviceParams = getDeviceParams();
        for (String key : deviceParams.keySet()) {
            // Each value goes through replaceSpace and is then URL-encoded before it becomes a
            // header.
            builder.addHeaderParam(key, Encode.urlEncode(StringUtils.replaceSpace(deviceParams.get(key))));
        }
        BasicParamsInterceptor mBasicParamsInterceptor = builder.build();
        // The three interceptors are added to the shared HttpUtils client in this order. The
        // basic-params one carries the headers built above.
        HttpUtils.getInstance().addInterceptor(mBasicParamsInterceptor);
        HttpUtils.getInstance().addInterceptor(new CodeCheckInterceptor());
        HttpUtils.getInstance().addInterceptor(new JsonLevelChangeInterceptor());

        //初始化cookie
        SharedPrefsCookiePersistor cookiePersistor = new SharedPrefsCookiePersistor(CApplication.getInstance());
        // Cookies from the persistent store are copied into the app's cookie state only when at
        // least one exists, so a first launch with none skips CookieUtils.
        List<Cookie> cookies = cookiePersistor.loadAll();
        if (cookies != null && !cookies.isEmpty()) {
            CookieUtils.setCookies(application, cookies);
        }

        // Makes the customer service calls in sequence: library init, then the user identity, then
        // the support module and then the chat module.
        CustomerServiceUtils.initZendesk(application);
        CustomerServiceUtils.setZendeskIdentify(application);
        CustomerServiceUtils.initZendeskSupport();
        CustomerServiceUtils.initZendeskChat();

        // Analytics is initialised with the app channel, the same value that is sent as the
        // "channel" header.
        UMConfigure.init(application, "", CommonUtil.getChannel(application), 1, "");

        initUmengShare();
        PushManager.initUpush(application);
        initSkin();
        initTaldaVio(application);//极验


    }

    private void initUmengShare() {
        PlatformConfig.setWeixin("", "");//微信 appid appsecret
    }

    private void initTaldaVio(BHexApplication application) {
        try {
            // Any exception while starting the DPAPI client is swallowed, so startup continues
            // without it.
            DPAPI.getInstance(application, null);
        }catch (Exception e){
        }
    }


    private void initSkin() {
        Slog.DEBUG = true;
        SkinCompatManager.withoutActivity(BHexApplication.getInstance())
                .addInflater(new SkinMaterialViewInflater())
                .addInflater(new SkinConstraintViewInflater())
                .addInflater(new SkinCardViewInflater())
                .setSkinStatusBarColorEnable(false)
                .loadSkin();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }

    /**
     * Loads the "night" skin. Only a successful load stores SKINMODE=true in SPEx; the start and
     * failure callbacks do nothing.
     */
    private void setBlackSkin() {

        SkinCompatManager.getInstance().loadSkin("night", new SkinCompatManager.SkinLoaderListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                SPEx.set("SKINMODE", true);
            }

            @Override
            public void onFailed(String errMsg) {
            }
        }, 1);
    }

    private void initDevicesParams(Application application) {
        // The map is rebuilt on every call. The whole block shares one try, so an exception from
        // any getter stops filling at that point. Keys after it are then missing from the map and
        // from the request headers, and the error is only logged.
        deviceParams = new HashMap<>();
        try {
            deviceParams.put("appVersion", DevicesUtil.getAppVersionName(application));
            deviceParams.put("imei", DevicesUtil.getDeviceID(application));
            deviceParams.put("osVersion", DevicesUtil.getSdkVersion(application));
            // Joins the two parts with a plus sign, so manufacturer "M" and product "P" give
            // "M+P".
            deviceParams.put("agent", DevicesUtil.getManufacturer(application) + "+" + DevicesUtil.getProduct(application));
            deviceParams.put("screensize", DevicesUtil.getScreenSize(application));
            deviceParams.put("channel", CommonUtil.getChannel(application));
            deviceParams.put("imsi", DevicesUtil.getIMSI(application));
            deviceParams.put("app", "bhexApp");
            deviceParams.put("appId", CommonUtil.getPackageName(application));
            deviceParams.put("lbs", "");
            String userAgent = System.getProperty("http.agent");
            // Prefixes the JVM's http.agent property with bhexApp/ and the app version. For
            // example, version 1.2 and agent "Dalvik/2.1.0" give "bhexApp/1.2 Dalvik/2.1.0". If
            // the property is unset, the string ends in "null".
            deviceParams.put("User-Agent", "bhexApp/" + DevicesUtil.getAppVersionName(application) + " " + userAgent);
            deviceParams.put("osType", "Android");
            deviceParams.put("nett", DevicesUtil.GetNetworkType(CApplication.getInstance()));
        } catch (Exception e) {
            DebugLog.e(e);
        }

    }

    /**
     * 先放入线程池中异步初始化
     */
    private void aSyncInit() {
        // Runs on an AsyncTask pool thread, so anything added here must not touch views directly;
        // getUiHandler gives a way back to the main thread.
        DebugLog.d("start!");

        doDeviceActive();

    }

    /**
     * Returns the Handler bound to the main looper, created in syncInit.
     */
    public Handler getUiHandler() {
        return uiHandler;
    }


    private void dnsParse() {

    }


    private void doDeviceActive() {

    }

}
