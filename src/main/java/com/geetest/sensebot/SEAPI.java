/*
 * Drives one captcha check at a time. onVerify tears down any earlier web dialog, shows the
 * progress dialog through DialogManager, then opens CaptchaWebDialog with a config built from the
 * bean's app id and the screen width. Web dialog events become progress dialog changes and
 * listener calls. A one-slot array carries the passed challenge from the web dialog's success
 * callback to the progress dialog's close callback.
 */
package com.geetest.sensebot;

import android.content.Context;

import com.geetest.deepknow.bean.DPJudgementBean;
import com.geetest.sensebot.dialog.CaptchaProgressDialog;
import com.geetest.sensebot.dialog.CaptchaWebDialog;
import com.geetest.sensebot.dialog.DialogManager;
import com.geetest.sensebot.listener.BaseSEListener;
import com.geetest.sensebot.listener.CaptchaListener;

/**
 * The captcha check. onVerify shows the SDK's progress dialog, then the captcha page in
 * CaptchaWebDialog; the page's calls reach the listener: ready (onDialogReady), passed (the
 * progress dialog shows the passed mark, then onResult with the page's result), closed
 * (onCloseDialog) or failed (onError).
 */
public class SEAPI {

    /** onCloseDialog's type: the user closed the captcha page. */
    public static final int CLOSE_BY_USER = 1;

    private Context context;
    private DialogManager dialogManager;
    private CaptchaWebDialog webDialog;

    public SEAPI(Context context) {
        this.context = context;
        this.dialogManager = new DialogManager(context);
    }

    public void onVerify(DPJudgementBean judgementBean, final BaseSEListener listener) {
        release();
        // A one-element array lets two anonymous listeners share and change one value, since
        // captured locals must be effectively final. It stays null until onSuccess.
        final String[] result = new String[1];
        dialogManager.showDialog(context, "", new CaptchaProgressDialog.DialogListener() {
            @Override
            public void onError(String code, String errorMessage) {
                listener.onError(code, errorMessage);
            }

            @Override
            public void onClose() {
                // Only a close after a pass delivers a result. A close with no stored challenge
                // reports nothing.
                if (result[0] != null) {
                    listener.onResult(result[0]);
                }
            }

            @Override
            public void onDismiss() {
            }
        });
        // Called right after the progress dialog is asked to show, before the web dialog exists.
        listener.onShowDialog();
        CaptchaConfig config = new CaptchaConfig(judgementBean.getAppId());
        config.setWidth(ScreenUtils.getScreenWidth(context));
        webDialog = new CaptchaWebDialog(context, new CaptchaListener() {
            @Override
            public void onLoaded() {
                GtLogger.info("SEAPI", "captcha page loaded");
            }

            @Override
            public void onReady() {
                dialogManager.dismissDialog();
                listener.onDialogReady();
            }

            @Override
            public void onSuccess(String challenge) {
                // The challenge is stored rather than reported at once. It reaches onResult only
                // when the progress dialog closes.
                result[0] = challenge;
                dialogManager.showWait();
            }

            @Override
            public void onClose() {
                dialogManager.dismissDialog();
                listener.onCloseDialog(CLOSE_BY_USER);
            }

            @Override
            public void onTimeout() {
                // A timeout goes to the progress dialog's error display with a fixed code and
                // message, as page errors do below.
                dialogManager.showError("10204", "timeout");
            }

            @Override
            public void onError(String code, String message) {
                dialogManager.showError(code, message);
            }
        }, config);
        webDialog.show();
    }

    /** Closes the dialogs of a check still open. */
    public void destroy() {
        release();
        // The progress dialog is dismissed too, because release only handles the web dialog.
        dialogManager.dismissDialog();
    }

    private void release() {
        if (webDialog != null) {
            if (webDialog.isShowing()) {
                webDialog.dismiss();
            }
            webDialog.release();
            webDialog = null;
        }
    }
}
