/*
 * Process-wide mutable flags for background state and fingerprint checking, plus a preference key
 * name; all are plain statics with no synchronization, so whoever reads and writes them shares one
 * copy per process.
 */
package io.bhex.baselib.constant;

/**
 * 应用运行时的全局状态
 */
public class AppData {

    // 应用是否在后台
    public static boolean isHome = false;
    // 切到后台的时间
    public static long HOME_TIME = 0;
    // 本次启动后是否还未验证过指纹
    public static boolean isFirstLaunch = true;

    public static class SPKEY {
        public static final String USER_INFO_KEY = "USER_INFO_KEY";
    }
}
