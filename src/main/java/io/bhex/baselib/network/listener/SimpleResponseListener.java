/*
 * Listener whose callbacks do nothing except onError, which logs; subclasses override only what
 * they need.
 */
package io.bhex.baselib.network.listener;

import io.bhex.baselib.utils.DebugLog;

/**
 * 回调的空实现, 按需覆盖. 响应用fastjson解析(见BParseListener).
 */
public class SimpleResponseListener<T> extends BParseListener<T> {

    @Override
    public void onBefore() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(T data) {
    }

    @Override
    public void onError(Throwable error) {
        // A null error logs "error", and a null message logs "null".
        DebugLog.e("SimpleResponseListener", error == null ? "error" : String.valueOf(error.getMessage()));
    }

    @Override
    public void onAfter() {
    }
}
