/*
 * Builds the app's server base URLs from one domain and publishes them through static fields that
 * request code reads. init takes the domain from Config, rebuilds the *_ONLINE templates with
 * resetOnlineUrl, then initUrls copies them into the API_* fields and has Urls and OTCUrls rebuild
 * their endpoints. getNativeConfig and SetDomainToNative change the domain by text substitution in
 * the templates. That change reaches the API_* fields only when initUrls runs again. All state is
 * static and shared by every caller.
 */
package io.bhex.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import io.bhex.baselib.core.SPEx;

import java.util.ArrayList;
import java.util.List;

public class UrlsConfig {
    private static HandlerThread mHandlerThread;
    public static String mDefaultDomain = "";
    /**
     * These initializers run once at class load; later domain changes reach the templates only
     * through resetOnlineUrl or setDomain.
     */
    public static String BASIC_URL = "www." + mDefaultDomain;
    public static String API_SERVER_URL;
    public static String API_SOCKET_URL;
    public static String API_H5_URL;
    public static String API_OTC_URL;
    public static String REST_URL_ONLINE = "https://"+BASIC_URL+"/";
    public static String SOCKET_ONLINE = "wss://ws."+mDefaultDomain+"/";
    public static String H5_URL_ONLINE = "https://"+BASIC_URL+"/";
    public static String OTC_URL_ONLINE = "https://otc."+mDefaultDomain+"/";
    public enum ServerType {
        ONLINE_SERVER
    }
    public static ServerType mServerType = ServerType.ONLINE_SERVER;

    public static Boolean bCurDomainStatus = true;//判断当前domain网络是好的

    private static List<String> mDomains = new ArrayList<>();

    private static Handler mHandler = new Handler();
    public static final String UPLOADREQUEST_URL = "https://analyze.exchange-app.example/mobile";

    /**
     * The order matters: the domain must be set before resetOnlineUrl builds the templates, and
     * initUrls must run after that to publish them.
     */
    public static void init(boolean bDebug,Config config ) {
        //默认域名取自Config
        UrlsConfig.mDefaultDomain = Config.HostUrl;
        resetOnlineUrl();
        initUrls(mServerType);
    }

    private static void resetOnlineUrl() {
        BASIC_URL = "www." + mDefaultDomain;
        REST_URL_ONLINE = "https://"+BASIC_URL+"/";
        SOCKET_ONLINE = "wss://ws."+mDefaultDomain+"/";
        H5_URL_ONLINE = "https://"+BASIC_URL+"/";
        OTC_URL_ONLINE = "https://otc."+mDefaultDomain+"/";
    }

    /**
     * With the default value nothing is stored, so setDomain ignores the call and the current
     * domain stays.
     */
    public static void getNativeConfig(){
        String domain = SPEx.get("URL_DOMAIN","");
        setDomain(domain);
    }

    public static void setDomain(String domain){
        if (!UrlsConfig.mDefaultDomain.equalsIgnoreCase(domain) && !TextUtils.isEmpty(domain)) {
            REST_URL_ONLINE = REST_URL_ONLINE.replace(UrlsConfig.mDefaultDomain, domain);
            SOCKET_ONLINE = SOCKET_ONLINE.replace(UrlsConfig.mDefaultDomain, domain);
            H5_URL_ONLINE = H5_URL_ONLINE.replace(UrlsConfig.mDefaultDomain, domain);
            OTC_URL_ONLINE = OTC_URL_ONLINE.replace(UrlsConfig.mDefaultDomain, domain);
            UrlsConfig.mDefaultDomain = domain;
        }
    }

    /**
     * A null domain passes setDomain unchanged but throws at isEmpty, so callers must pass a
     * non-null value. Only a non-empty domain is persisted.
     */
    public static void SetDomainToNative(String domain) {
        setDomain(domain);
        if (!domain.isEmpty()) {
            SPEx.set("URL_DOMAIN", domain);
        }
    }

    /**
     * Must be called after any domain change, because the API_* fields and the broker and OTC
     * endpoint sets are only refreshed here.
     */
    public static void initUrls(ServerType serverType) {
        mServerType = serverType;
        switch (mServerType) {
            case ONLINE_SERVER:
                API_SERVER_URL = REST_URL_ONLINE;
                API_SOCKET_URL = SOCKET_ONLINE;
                API_H5_URL = H5_URL_ONLINE;
                API_OTC_URL = OTC_URL_ONLINE;
                break;
        }
        Urls.initBrokerUrls();
        OTCUrls.initOTCUrls();
    }
}
