/*
 * Single-method hook that takes the raw response text and returns the text to use.
 */
package io.bhex.baselib.network.interceptor;

/**
 * 响应字符串拦截器: 返回改写后的字符串, 不改写时返回原字符串.
 */
public interface ResponseInterceptor {

    String intercept(String response);
}
