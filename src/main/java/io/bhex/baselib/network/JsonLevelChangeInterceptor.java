/*
 * Response interceptor that rewrites JSON responses whose body is a top-level array into an object
 * holding that array under the key "array", so array endpoints fit object-shaped response beans.
 * It decides by peeking at the first non-blank character, and it consumes and replaces the body
 * only when rewriting. All other responses, including requests, pass through unchanged.
 */
package io.bhex.baselib.network;

import io.bhex.baselib.network.interceptor.Interceptor;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 列表接口直接返回JSON数组, 如 [{...},{...}]; 这里把它包成 {"array":[{...},{...}]},
 * 让响应bean用 array 字段接收(如 OpenOrderResponse.getArray()).
 * 其它响应不变.
 */
public class JsonLevelChangeInterceptor implements Interceptor {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public Request intercept(Request request, okhttp3.Interceptor.Chain chain) throws IOException {
        return request;
    }

    @Override
    public Response intercept(Response response, okhttp3.Interceptor.Chain chain) throws IOException {
        ResponseBody body = response.body();
        // WebSocket握手(101)没有响应体
        if (response.code() == 101 || body == null || !isJson(body.contentType())) {
            return response;
        }
        // Only 256 bytes are peeked, enough to find the first meaningful character without copying
        // a large body.
        if (!startsWithArray(response.peekBody(256).string())) {
            return response;
        }
        // The original content type is kept when present, otherwise JSON with UTF-8 is assumed.
        MediaType contentType = body.contentType() != null ? body.contentType() : MEDIA_TYPE_JSON;
        // This consumes the original body, so the rebuilt response must replace it.
        String wrapped = "{\"array\":" + body.string() + "}";
        // The wrapped body is longer than the original, so the old Content-Length header would be
        // wrong.
        return response.newBuilder()
                .removeHeader("Content-Length")
                .body(ResponseBody.create(contentType, wrapped))
                .build();
    }

    private static boolean isJson(MediaType contentType) {
        return contentType == null || contentType.subtype().toLowerCase().contains("json")
                || "text".equalsIgnoreCase(contentType.type());
    }

    private static boolean startsWithArray(String head) {
        for (int i = 0; i < head.length(); i++) {
            char c = head.charAt(i);
            if (c == '\uFEFF' || Character.isWhitespace(c)) {
                continue;
            }
            return c == '[';
        }
        return false;
    }
}
