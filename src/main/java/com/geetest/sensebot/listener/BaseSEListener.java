/*
 * Callback contract for SEAPI.onVerify. A subclass must implement all five methods, and onResult
 * receives the challenge string the captcha page reported on success.
 */
package com.geetest.sensebot.listener;

/**
 * What SEAPI.onVerify reports: its progress dialog is shown, the captcha dialog is ready, the
 * result of a passed captcha, the dialog closed, or an error.
 */
public abstract class BaseSEListener {

    public abstract void onShowDialog();

    public abstract void onError(String code, String msg);

    public abstract void onCloseDialog(int type);

    public abstract void onDialogReady();

    public abstract void onResult(String result);
}
