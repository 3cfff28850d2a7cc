/*
 * Keeps a static reference to the running Application, so code without a Context can reach it, and
 * reports the login session's expiry through the cookie helper.
 */
package io.bhex.baselib.core;

import android.app.Application;

import io.bhex.baselib.network.Utils.CookieUtils;

/**
 * 基础Application: 保存全局实例
 */
public class CApplication extends Application {

    private static CApplication instance;

    public static CApplication getInstance() {
        return instance;
    }

    /**
     * 登录会话(token cookie)的过期时间, 毫秒; 未登录时为0
     */
    public static long expiredTime() {
        return CookieUtils.getCookieTokenExpiresAt();
    }

    public CApplication() {
        // The field is set in the constructor, so getInstance returns null until the framework has
        // constructed the Application.
        instance = this;
    }
}
