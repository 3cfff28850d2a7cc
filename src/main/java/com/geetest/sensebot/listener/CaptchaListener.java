/*
 * Callbacks from CaptchaWebDialog, which SEAPI turns into progress dialog changes and
 * BaseSEListener calls.
 */
package com.geetest.sensebot.listener;

/**
 * Events of CaptchaWebDialog: its page loaded, ready, passed (with the challenge), closed, timed
 * out, or failed.
 */
public interface CaptchaListener {

    void onLoaded();

    void onReady();

    void onSuccess(String challenge);

    void onClose();

    void onTimeout();

    void onError(String code, String message);
}
