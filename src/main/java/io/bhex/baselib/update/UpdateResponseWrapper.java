/*
 * Decorates the caller's ResponseListener for an update check. Every callback and the parsing go
 * to the base listener first, and on success the wrapper decides what happens next. With no update
 * it reports onNoUpdate; with an update it opens UpdateDialogActivity, unless that MD5 was ignored
 * and the check was not forced, and then reports onHasUpdate. Errors are also forwarded to the
 * UpdateReturnListener.
 */
package io.bhex.baselib.update;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import io.bhex.baselib.network.response.ResponseListener;

import java.lang.ref.WeakReference;

/**
 * App更新 Wrapper
 */

public class UpdateResponseWrapper<T extends UpdateResponseIntf> implements ResponseListener<T> {

    private WeakReference<Context> context;
    private ResponseListener<T> base;
    private UpdateReturnListener updateListener;

    public UpdateResponseWrapper(Context context, ResponseListener<T> base, UpdateReturnListener listener) {
        this.context = new WeakReference<Context>(context);
        this.base = base;
        updateListener = listener;
    }

    @Override
    public void onSuccess(T data) {
        // The base listener sees every result, including null, before any update handling.
        base.onSuccess(data);
        if (data == null) {
            return;
        }
        if (!data.isHasUpdate()) {
            if (updateListener != null) {
                updateListener.onNoUpdate(data);
            }
            return;
        }

        if (context == null || context.get() == null) return;

        // An ignored MD5 suppresses both the dialog and onHasUpdate, but a check started by
        // updateForce() overrides it.
        if (isVersionIgnored(data) && !UpdateConfig.isUpdateForce()) {//忽略当前版本更新
            return;
        }

        showUpdateDialog(data);

        if (updateListener != null) {
            updateListener.onHasUpdate(data);
        }
    }

    private void showUpdateDialog(T data) {
        Intent intent_update = new Intent();
        intent_update.setClass(context.get(), UpdateDialogActivity.class);
        // The data travels as a Serializable extra, which UpdateDialogActivity reads back under
        // the same key.
        intent_update.putExtra(UpdateDialogActivity.UPDATE_DATA, data);
        context.get().startActivity(intent_update);
    }

    private boolean isVersionIgnored(T data) {
        final String md5Saved = UpdateConfig.getIgnoredMd5(context.get());
        return md5Saved.equals(data.getFileMd5());
    }

    @Override
    public void onBefore() {
        base.onBefore();
    }

    @Override
    public void onFinish() {
        base.onFinish();
    }

    @Override
    public void onError(Throwable t) {
        base.onError(t);
        if (updateListener != null) {
            updateListener.onError();
        }
    }

    @Override
    public void onAfter() {
        base.onAfter();
    }

    @Override
    public T parserResponse(Handler handler, String string, Class<T> cls) {
        return base.parserResponse(handler, string, cls);
    }
}
