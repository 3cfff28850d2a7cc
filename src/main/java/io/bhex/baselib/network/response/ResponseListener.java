/*
 * Callbacks for one request: lifecycle hooks around the result, a success or error call, and the
 * step that parses response text into T.
 */
package io.bhex.baselib.network.response;

import android.os.Handler;

/**
 * 网络请求回调. 除parserResponse外都在主线程回调, 顺序为:
 * onBefore -> onSuccess 或 onError -> onFinish -> onAfter
 */
public interface ResponseListener<T> {

    void onBefore();

    void onFinish();

    void onSuccess(T data);

    void onError(Throwable error);

    void onAfter();

    /**
     * 在网络线程中把响应字符串解析成cls. 解析失败时返回null, 错误通过handler(主线程)回调onError.
     */
    T parserResponse(Handler handler, String response, Class<T> cls);
}
