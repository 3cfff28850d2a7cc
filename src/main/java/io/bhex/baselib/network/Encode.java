/*
 * Turns arbitrary text into an ASCII-only form for use in request header values, using UTF-8 URL
 * encoding.
 */
package io.bhex.baselib.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 请求头的值只能是ASCII, 非ASCII的内容(如设备名)先做URL编码.
 */
public class Encode {

    /**
     * UTF-8 URL编码, null返回空串. 例: "a b/中" -> "a+b%2F%E4%B8%AD"
     */
    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this fallback, which returns
            // the raw text, is not reached in practice.
            return value;
        }
    }
}
