/*
 * Stores the cookies OkHttp receives and returns the ones that apply to each outgoing request.
 * Every call asks persistor() for a store built from the current application, so nothing is cached
 * beyond the preferences. Only when no application exists does the synchronized memory map stand
 * in. It is keyed like the persisted entries, so a new cookie with the same scheme, domain, path
 * and name replaces the old one.
 */
package io.bhex.baselib.network.cookie.persistentcookiejar;

import android.content.Context;

import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.network.cookie.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * HttpUtils使用的CookieJar. 直接读写SharedPrefsCookiePersistor(当前Application的), 不另做内存缓存,
 * 所以CookieUtils等直接读取持久化数据时看到的与请求携带的一致.
 * 还没有Application(如纯JVM环境)时只保存在内存中.
 */
public class PersistentCookieJar implements CookieJar {

    /**
     * Fallback used only while CApplication.getInstance() is null; it keeps insertion order, and
     * every access locks on the map itself.
     */
    private final Map<String, Cookie> memory = new LinkedHashMap<>();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        List<Cookie> toSave = new ArrayList<>();
        List<Cookie> toRemove = new ArrayList<>();
        // Splitting first lets one response both delete and write; removal goes by key, so an
        // expired cookie deletes only the entry with its exact scheme, domain, path and name.
        for (Cookie cookie : cookies) {
            // 服务端用 Max-Age=0 或过去的 Expires 删除Cookie
            if (cookie.expiresAt() < now) {
                toRemove.add(cookie);
            } else {
                toSave.add(cookie);
            }
        }
        SharedPrefsCookiePersistor persistor = persistor();
        if (persistor != null) {
            // Removal runs before saving, so a key that is both expired and fresh in one batch
            // ends up saved.
            persistor.removeAll(toRemove);
            persistor.saveAll(toSave);
        } else {
            synchronized (memory) {
                for (Cookie cookie : toRemove) {
                    memory.remove(key(cookie));
                }
                for (Cookie cookie : toSave) {
                    memory.put(key(cookie), cookie);
                }
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> all;
        SharedPrefsCookiePersistor persistor = persistor();
        if (persistor != null) {
            all = persistor.loadAll();
        } else {
            synchronized (memory) {
                all = new ArrayList<>(memory.values());
            }
        }
        long now = System.currentTimeMillis();
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : all) {
            // The persisted store already drops expired entries on load but the memory map does
            // not, so expiry is checked again; matches applies OkHttp's domain, path and secure
            // rules for this URL.
            if (cookie.expiresAt() >= now && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private static SharedPrefsCookiePersistor persistor() {
        Context context = CApplication.getInstance();
        return context == null ? null : new SharedPrefsCookiePersistor(context);
    }

    /**
     * Must match SharedPrefsCookiePersistor.createCookieKey so both stores treat the same cookie
     * as one entry.
     */
    private static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}
