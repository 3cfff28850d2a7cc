/*
 * BHSocketController calls onSuccess with parsed messages, or onFailed with error text.
 */
package io.bhex.sdk.socket;

/**
 * 单个长连接订阅的回调, 在主线程回调.
 */
public interface SocketResponseHandler<T> {

    void onSuccess(T result);

    void onFailed(String message);
}
