/*
 * Reads the au_token login cookie from the persisted cookie store and copies cookies into the
 * WebView cookie manager. Both token getters go through findTokenCookie, which builds a fresh
 * persistor from the application context on each call. Each lookup therefore sees what the network
 * layer last saved, and loading also prunes expired entries.
 */
package io.bhex.baselib.network.Utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.network.cookie.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import io.bhex.baselib.utils.DebugLog;

import java.util.List;

import okhttp3.Cookie;

/**
 * Cookie工具. 登录后服务端下发名为 au_token 的Cookie, 它就是登录凭证;
 * 网络层的Cookie都保存在SharedPrefsCookiePersistor中.
 */
public class CookieUtils {

    /** 登录凭证Cookie的名字 */
    public static final String COOKIE_TOKEN_NAME = "au_token";

    /**
     * 把Cookie同步给WebView(CookieManager), 使H5页面与原生请求共用登录状态.
     */
    public static void setCookies(Context context, List<Cookie> cookies) {
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            for (Cookie cookie : cookies) {
                if (cookie == null) {
                    continue;
                }
                // The URL is rebuilt from the cookie's own scheme, domain and path so the WebView
                // scopes it the same way; cookie.toString() gives the Set-Cookie form with its
                // attributes.
                String url = (cookie.secure() ? "https://" : "http://") + cookie.domain() + cookie.path();
                cookieManager.setCookie(url, cookie.toString());
            }
            // flush exists from API 21 and writes the cookies to disk at once.
            if (Build.VERSION.SDK_INT >= 21) {
                cookieManager.flush();
            }
        } catch (Exception e) {
            // 没有WebView实现的设备上CookieManager不可用, 不影响原生请求
            DebugLog.e(e);
        }
    }

    /**
     * 登录凭证, 未登录或已过期时返回空串.
     */
    public static String getCookieToken() {
        Cookie cookie = findTokenCookie();
        return cookie == null ? "" : cookie.value();
    }

    /**
     * 登录凭证的过期时间(毫秒); 没有凭证、或凭证是没有过期时间的会话Cookie时返回0.
     */
    public static long getCookieTokenExpiresAt() {
        Cookie cookie = findTokenCookie();
        // A session cookie has no real deadline, so 0 is reported instead of its expiresAt.
        if (cookie == null || !cookie.persistent()) {
            return 0;
        }
        return cookie.expiresAt();
    }

    private static Cookie findTokenCookie() {
        Context context = CApplication.getInstance();
        // With no application context there is no store to read, so the getters return "" or 0.
        if (context == null) {
            return null;
        }
        List<Cookie> cookies = new SharedPrefsCookiePersistor(context).loadAll();
        long now = System.currentTimeMillis();
        Cookie found = null;
        for (Cookie cookie : cookies) {
            // If two unexpired au_token cookies expire at 1000 and 2000 ms, the 2000 one is kept;
            // on equal expiry the first one loaded stays.
            if (COOKIE_TOKEN_NAME.equals(cookie.name()) && !TextUtils.isEmpty(cookie.value())
                    && cookie.expiresAt() >= now) {
                // 有多个域下的同名凭证时取最晚过期的
                if (found == null || cookie.expiresAt() > found.expiresAt()) {
                    found = cookie;
                }
            }
        }
        return found;
    }
}
