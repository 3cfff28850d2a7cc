/*
 * Wraps a ResponseListener so its callbacks reach the inner listener only while the given BaseUI
 * is non-null and reports isAlive(). Once the UI is gone, onBefore, onFinish, onSuccess, onError
 * and onAfter are silently dropped, but parserResponse always delegates. Instances are created
 * only through guard().
 */
package io.bhex.baselib.network.response;

import android.os.Handler;

import io.bhex.baselib.mvp.BaseUI;

/**
 *
 * 回调UI SafeKeeper
 */

public class UISafeKeeper<T> implements ResponseListener<T> {

    private BaseUI ui;
    private ResponseListener<T> innerListener;

    private UISafeKeeper(BaseUI ui, ResponseListener<T> innerListener) {
        this.ui = ui;
        this.innerListener = innerListener;
    }

    @Override
    public void onBefore() {
        if (ui == null || !ui.isAlive()) {
            return;
        }
        innerListener.onBefore();
    }

    @Override
    public void onFinish() {
        if (ui == null || !ui.isAlive()) {
            return;
        }
        innerListener.onFinish();
    }

    @Override
    public void onSuccess(T bean) {
        if (ui == null || !ui.isAlive()) {
            return;
        }
        innerListener.onSuccess(bean);
    }

    @Override
    public void onError(Throwable t) {
        if (ui == null || !ui.isAlive()) {
            return;
        }
        innerListener.onError(t);
    }

    @Override
    public void onAfter() {
        if (ui == null || !ui.isAlive()) {
            return;
        }
        innerListener.onAfter();
    }

    @Override
    public T parserResponse(Handler handler, String string, Class<T> cls) {
        return innerListener.parserResponse(handler, string, cls);
    }

    /**
     * Returns a raw ResponseListener. The UI is checked again on every callback, not once here, so
     * a UI that dies mid-request stops all later callbacks.
     */
    public static final <C> ResponseListener guard(BaseUI ui, ResponseListener<C> innerListener) {
        return  new UISafeKeeper<C>(ui, innerListener);
    }
}
