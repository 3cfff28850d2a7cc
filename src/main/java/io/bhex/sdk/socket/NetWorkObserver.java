/*
 * Base observer: subclasses must implement onShowUI, and onError does nothing unless overridden.
 */
package io.bhex.sdk.socket;

/**
 * 订阅数据的观察者: 长连接推送或HTTP轮询的结果都交给它, 在主线程回调.
 */
public abstract class NetWorkObserver<T> {

    public abstract void onShowUI(T response);

    public void onError(String error) {
    }
}
