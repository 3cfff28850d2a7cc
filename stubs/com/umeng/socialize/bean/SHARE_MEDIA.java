// Stand-in for Umeng's SHARE_MEDIA (share SDK, not served): only the platforms this app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
