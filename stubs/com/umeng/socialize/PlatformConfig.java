// Stand-in for Umeng's PlatformConfig (share SDK, not served): only the members this app calls;
// it configures nothing.
package com.umeng.socialize;

public final class PlatformConfig {

    private PlatformConfig() {
    }

    /**
     * Umeng keeps these WeChat keys; they are ignored here.
     */
    public static void setWeixin(String appId, String appSecret) {
    }
}
