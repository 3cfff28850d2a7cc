/*
 * Holds one CaptchaProgressDialog at a time and moves it through its phases. showDialog creates
 * and shows a new dialog in the waiting state, showError switches it to the error layout, showWait
 * switches it to the success animation, and dismissDialog closes it. The touch-outside setting is
 * read only when a dialog is created. setLogEnabled passes its flag to VisibilityConfig, which the
 * dialog reads each time it builds a layout.
 */
package com.geetest.sensebot.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.geetest.sensebot.R;
import com.geetest.sensebot.VisibilityConfig;

/**
 * 创建Progressdialog并操作(展示，取消)
 */
public class DialogManager {

	private CaptchaProgressDialog dialog;
	private boolean canceledOnTouchOutside = false;
	private Context context;
	private boolean logEnabled;

	public DialogManager(Context context) {
		this.context = context;
	}

	/**
	 * Uses the context passed in, not the one from the constructor, and replaces the held dialog
	 * without closing any earlier one.
	 */
	public void showDialog(Context context, String message, CaptchaProgressDialog.DialogListener captchaListener) {
		dialog = new CaptchaProgressDialog(context);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		window.setAttributes(params);
		dialog.setDialogListener(captchaListener);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.show();

	}

	/**
	 * 显示错误信息：超时或者网络异常
	 * 
	 * @param errorMessage
	 */
	public void showError(final String errorCode, final String errorMessage) {
		// Runs on the constructor's activity; before showDialog the dialog is null and nothing
		// happens.
		if (context != null && !((Activity) context).isFinishing()) {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (dialog != null) {
						dialog.showOvertime(context.getString(R.string.gt3_geetest_http_timeout), errorCode, errorMessage);
						if (!dialog.isShowing()) {
							dialog.show();
						}

					}
				}
			});
		}
	}

	/**
	 * Both branches switch to the success animation, and a dialog that is not showing is shown as
	 * well; the animation then closes the dialog by itself.
	 */
	public void showWait() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.showSuccess();
			} else {
				dialog.showSuccess();
				dialog.show();

			}
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void setLogEnabled(boolean logEnabled) {
		this.logEnabled = logEnabled;
		// The flag is passed to VisibilityConfig, which decides whether dialog layouts are drawn
		// visible or invisible.
		VisibilityConfig vpnUtils = new VisibilityConfig();
		vpnUtils.setVisible(logEnabled);
	}

	public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		this.canceledOnTouchOutside = canceledOnTouchOutside;
	}
}
