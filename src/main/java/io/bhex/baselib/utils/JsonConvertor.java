/*
 * Singleton doing the same fastjson conversion as Convert, but it logs any exception through
 * DebugLog before returning null; null input or empty text returns null without parsing.
 */
package io.bhex.baselib.utils;

import com.alibaba.fastjson.JSON;

/**
 * bean与JSON互转(fastjson, 与接口响应的解析一致), 用于本地缓存. 失败时返回null.
 */
public class JsonConvertor {

    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static final JsonConvertor INSTANCE = new JsonConvertor();

    public static JsonConvertor getInstance() {
        return INSTANCE;
    }

    private JsonConvertor() {
    }

    public String toJson(Object object) {
        if (object == null) {
            return null;
        }
        try {
            return JSON.toJSONString(object);
        } catch (Exception e) {
            DebugLog.e(e);
            return null;
        }
    }

    public <T> T fromJson(String json, Class<T> cls) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return JSON.parseObject(json, cls);
        } catch (Exception e) {
            DebugLog.e(e);
            return null;
        }
    }
}
