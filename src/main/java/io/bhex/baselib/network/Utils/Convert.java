/*
 * Converts beans to and from JSON text with fastjson and folds every failure into null, so callers
 * test one outcome only; toJson on null, and fromJson on null or empty text, return null without
 * calling the parser.
 */
package io.bhex.baselib.network.Utils;

import com.alibaba.fastjson.JSON;

/**
 * bean与JSON互转(fastjson, 与解析接口响应的方式一致). 失败时返回null.
 */
public class Convert {

    public static String toJson(Object object) {
        if (object == null) {
            return null;
        }
        try {
            return JSON.toJSONString(object);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return JSON.parseObject(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
