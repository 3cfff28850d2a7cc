/*
 * Keeps cookies in a private SharedPreferences file, one string per cookie: saveAll writes them,
 * removeAll and clear delete them, and loadAll reads them back. All four hold the static LOCK so
 * read-modify-write steps from different instances don't interleave, and they commit with apply,
 * which writes to disk in the background. encode flattens a cookie to a JSON object and decode
 * rebuilds it through OkHttp's Cookie.Builder. An entry that can't be rebuilt is treated like an
 * expired one and deleted on the next load.
 */
package io.bhex.baselib.network.cookie.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * 把Cookie保存在SharedPreferences中, 进程重启后仍然有效.
 * 每个Cookie一条记录, key为 "scheme://domain/path|name", 值为Cookie各字段的JSON.
 * 会话Cookie(没有Expires/Max-Age)也会保存, 直到服务端删除它.
 */
public class SharedPrefsCookiePersistor {

    private static final String PREFS_NAME = "CookiePersistence";
    /** 同一进程内的多个实例共用一个SharedPreferences, 读改写需要串行 */
    private static final Object LOCK = new Object();

    private final SharedPreferences sharedPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        this.sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 返回所有未过期的Cookie; 已过期的记录顺便删除.
     */
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        List<String> expiredKeys = new ArrayList<>();
        long now = System.currentTimeMillis();
        synchronized (LOCK) {
            // A value that isn't a string, or JSON that fails to decode, becomes null and is
            // removed along with expired cookies, so a corrupt entry is cleaned up instead of
            // lingering.
            for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
                Object value = entry.getValue();
                Cookie cookie = value instanceof String ? decode((String) value) : null;
                // OkHttp gives a cookie built without expiresAt its latest possible date, so
                // session cookies pass this check and stay until removed.
                if (cookie == null || cookie.expiresAt() < now) {
                    expiredKeys.add(entry.getKey());
                } else {
                    cookies.add(cookie);
                }
            }
            // Deletions share one editor, so one load writes at most once.
            if (!expiredKeys.isEmpty()) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                for (String key : expiredKeys) {
                    editor.remove(key);
                }
                editor.apply();
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        synchronized (LOCK) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            for (Cookie cookie : cookies) {
                // putString overwrites an entry with the same key, so saving a cookie again
                // replaces it instead of adding a duplicate.
                editor.putString(createCookieKey(cookie), encode(cookie));
            }
            editor.apply();
        }
    }

    public void removeAll(Collection<Cookie> cookies) {
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        synchronized (LOCK) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            for (Cookie cookie : cookies) {
                editor.remove(createCookieKey(cookie));
            }
            editor.apply();
        }
    }

    public void clear() {
        synchronized (LOCK) {
            sharedPreferences.edit().clear().apply();
        }
    }

    private static String createCookieKey(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    private static String encode(Cookie cookie) {
        JSONObject json = new JSONObject();
        json.put("name", cookie.name());
        json.put("value", cookie.value());
        json.put("expiresAt", cookie.expiresAt());
        json.put("domain", cookie.domain());
        json.put("path", cookie.path());
        json.put("secure", cookie.secure());
        json.put("httpOnly", cookie.httpOnly());
        json.put("hostOnly", cookie.hostOnly());
        // Saved so decode knows whether expiresAt holds a real deadline to restore.
        json.put("persistent", cookie.persistent());
        return json.toJSONString();
    }

    /**
     * The Builder throws on a missing or invalid name, value, path or domain; the catch turns that
     * into null so loadAll deletes the entry.
     */
    private static Cookie decode(String encoded) {
        try {
            JSONObject json = JSON.parseObject(encoded);
            if (json == null) {
                return null;
            }
            Cookie.Builder builder = new Cookie.Builder()
                    .name(json.getString("name"))
                    .value(json.getString("value"))
                    .path(json.getString("path"));
            String domain = json.getString("domain");
            // A host-only cookie is restored with hostOnlyDomain so it still matches only that
            // exact host, not its subdomains; missing boolean keys read as false.
            if (json.getBooleanValue("hostOnly")) {
                builder.hostOnlyDomain(domain);
            } else {
                builder.domain(domain);
            }
            // 会话Cookie不设置过期时间, 还原后persistent()仍为false
            if (json.getBooleanValue("persistent")) {
                builder.expiresAt(json.getLongValue("expiresAt"));
            }
            if (json.getBooleanValue("secure")) {
                builder.secure();
            }
            if (json.getBooleanValue("httpOnly")) {
                builder.httpOnly();
            }
            return builder.build();
        } catch (Exception e) {
            return null;
        }
    }
}
