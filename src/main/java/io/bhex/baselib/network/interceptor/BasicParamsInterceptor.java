/*
 * Adds a fixed set of common headers to every request and leaves responses untouched. The header
 * map is filled only through Builder, and intercept copies it onto a new request with header(),
 * which overwrites any value the request already had.
 */
package io.bhex.baselib.network.interceptor;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 给每个请求加上公共请求头(设备、版本、渠道等). 同名的头会被替换, 不会重复.
 * 值需由调用方先编码成ASCII(见Encode.urlEncode).
 */
public class BasicParamsInterceptor implements Interceptor {

    /**
     * Iterates in insertion order; putting a key again keeps its first position but takes the
     * later value.
     */
    private final Map<String, String> headerParams = new LinkedHashMap<>();

    private BasicParamsInterceptor() {
    }

    @Override
    public Request intercept(Request request, okhttp3.Interceptor.Chain chain) throws IOException {
        if (headerParams.isEmpty()) {
            return request;
        }
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> entry : headerParams.entrySet()) {
            // A null value is sent as an empty header rather than passed to OkHttp.
            builder.header(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.build();
    }

    @Override
    public Response intercept(Response response, okhttp3.Interceptor.Chain chain) throws IOException {
        return response;
    }

    public static class Builder {

        /**
         * build() returns this same instance every time, so headers added after build still change
         * the interceptor in use.
         */
        private final BasicParamsInterceptor interceptor = new BasicParamsInterceptor();

        public Builder addHeaderParam(String key, String value) {
            // Null or empty keys are ignored silently.
            if (key != null && key.length() > 0) {
                interceptor.headerParams.put(key, value);
            }
            return this;
        }

        public BasicParamsInterceptor build() {
            return interceptor;
        }
    }
}
