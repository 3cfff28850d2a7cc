/*
 * Response-side OkHttp interceptor that inspects, without consuming, JSON-like bodies for a server
 * error envelope. An envelope code is reported to BhexSdk, and the not-logged-in code also deletes
 * the persisted token cookie. Without an envelope, a non-2xx status is reported by its number
 * instead. Requests pass through untouched.
 */
package io.bhex.baselib.network;

import com.alibaba.fastjson.JSONObject;

import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.network.Utils.CookieUtils;
import io.bhex.baselib.network.cookie.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import io.bhex.baselib.network.interceptor.Interceptor;
import io.bhex.sdk.BhexSdk;
import io.bhex.sdk.account.bean.enums.ERROR_CODE;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 检查响应的错误码:
 * <ul>
 * <li>HTTP非2xx, 或响应是 {"code":"...","msg":"..."} 错误时, 通过BhexSdk上报(OnUploadResponseError).</li>
 * <li>code为30000(未登录)时, 本地的登录凭证Cookie已失效, 删除它, 之后UserInfo.isLogin()为false.</li>
 * </ul>
 * 不改写请求和响应.
 */
public class CodeCheckInterceptor implements Interceptor {

    /** 错误响应都很短, 只看响应开头这么多字节 */
    private static final long PEEK_SIZE = 64 * 1024;

    @Override
    public Request intercept(Request request, okhttp3.Interceptor.Chain chain) throws IOException {
        // Request side does nothing; this interceptor only acts on responses.
        return request;
    }

    @Override
    public Response intercept(Response response, okhttp3.Interceptor.Chain chain) throws IOException {
        // WebSocket握手(101)没有响应体
        if (response.code() == 101 || response.body() == null) {
            return response;
        }
        String url = response.request().url().toString();
        String code = null;
        if (isJson(response.body().contentType())) {
            // peekBody copies up to the limit without consuming the stream, so later interceptors
            // and HttpUtils can still read the full body.
            code = readErrorCode(response.peekBody(PEEK_SIZE).string());
        }
        // An envelope code takes priority: a non-2xx response that carries one is reported by that
        // code, not by its HTTP status.
        if (code != null) {
            if (ERROR_CODE.NO_LOGIN.getCode().equals(code)) {
                removeTokenCookie();
            }
            BhexSdk.NotifyResponseError(url, code);
        } else if (!response.isSuccessful()) {
            BhexSdk.NotifyResponseError(url, String.valueOf(response.code()));
        }
        return response;
    }

    private static boolean isJson(MediaType contentType) {
        // 没有Content-Type时也按JSON尝试
        return contentType == null || contentType.subtype().toLowerCase().contains("json")
                || "text".equalsIgnoreCase(contentType.type());
    }

    /**
     * 错误响应时返回code, 否则返回null.
     */
    private static String readErrorCode(String body) {
        JSONObject error = HttpUtils.parseErrorEnvelope(body);
        return error == null ? null : error.getString("code");
    }

    private static void removeTokenCookie() {
        // No Application means no preference store to clean up, so the cookie stays.
        if (CApplication.getInstance() == null) {
            return;
        }
        SharedPrefsCookiePersistor persistor = new SharedPrefsCookiePersistor(CApplication.getInstance());
        List<Cookie> tokens = new ArrayList<>();
        // Only cookies named by COOKIE_TOKEN_NAME are collected; other cookies stay persisted.
        for (Cookie cookie : persistor.loadAll()) {
            if (CookieUtils.COOKIE_TOKEN_NAME.equals(cookie.name())) {
                tokens.add(cookie);
            }
        }
        persistor.removeAll(tokens);
    }
}
