/*
 * Web view callbacks. Subclasses must handle load, timeout and error, while the two touch hooks
 * default to doing nothing.
 */
package com.geetest.sensebot.listener;

/**
 * Events of the captcha's web view (SEWebViewUtils): loaded, timed out, failed, touched.
 */
public abstract class SenseListener {

    public abstract void onError(String code, String message);

    public abstract void onLoaded();

    public abstract void onTimeout();

    public void onTouchDown() {
    }

    public void onTouchUp() {
    }
}
