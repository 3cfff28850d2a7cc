/*
 * Called from the Dialog's dismiss listener on every close, whatever the cause.
 */
package io.bhex.baselib.view.alertview;

/**
 * AlertView关闭时回调, o为该AlertView.
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
