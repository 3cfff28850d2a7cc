/*
 * Two-sided hook: one method rewrites the outgoing request and the other the incoming response,
 * both with OkHttp's chain, both allowed to throw IOException.
 */
package io.bhex.baselib.network.interceptor;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络层拦截器: 由InterceptorWrapper按添加顺序改写请求, 按相反顺序改写响应.
 * 不需要改写的一侧原样返回传入的对象即可.
 */
public interface Interceptor {

    Request intercept(Request request, okhttp3.Interceptor.Chain chain) throws IOException;

    Response intercept(Response response, okhttp3.Interceptor.Chain chain) throws IOException;
}
