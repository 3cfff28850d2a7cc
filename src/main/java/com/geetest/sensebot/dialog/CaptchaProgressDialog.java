/*
 * Shows a small centered progress dialog with three layouts: a waiting spinner built in onCreate,
 * a success animation from showSuccess, and an error layout from showOvertime. The state field
 * records the last outcome shown (1 success, 2 error). Cancel and back press use it to send the
 * matching DialogListener callback: onClose after success, onError with the stored code and
 * message after an error. showSuccess closes the dialog itself when its animation ends, and
 * showOvertime closes it about two seconds after the error layout appears. The context is cast to
 * Activity throughout, so it must be one.
 */
package com.geetest.sensebot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geetest.sensebot.GifResources;
import com.geetest.sensebot.GtLogger;
import com.geetest.sensebot.R;
import com.geetest.sensebot.VisibilityConfig;
import com.geetest.sensebot.widget.GT3GifView;
import com.geetest.sensebot.widget.GT3View;

/**
 * 自定义progressDialog
 */
public class CaptchaProgressDialog extends Dialog {

	protected static final String TAG = "";
	private RelativeLayout waitLayout;
	private RelativeLayout successLayout;
	private RelativeLayout overtimeLayout;
	private View waitView;
	private View successView;
	private View overtimeView;
	private GT3GifView gifView;
	private TextView errorTextView;
	private TextView overtimeTextView;
	private Context context;
	private Boolean cancelable = false;
	private DialogListener listener;
	/**
	 * Self-reference used by the delayed close runnables; they check dialogRef.isShowing() first,
	 * so a dialog already closed by back press is not dismissed and reported a second time.
	 */
	private Dialog dialogRef = this;

	/**
	 * Set true by show() and false by dismiss() and hide(); it mirrors this class's own calls, not
	 * the window's real state, which isShowing() reports.
	 */
	public Boolean showing = false;
	/**
	 * Stays 0 while the waiting layout is up, and in that state cancel and back press send no
	 * callback at all.
	 */
	private int state = 0; // 1为:资源加载完成，显示成功,回调onClose；2为:超时或者资源加载失败，则隐藏失败，回调onError

	/**
	 * Saved by showOvertime so a later cancel or back press can pass the same code and message to
	 * onError.
	 */
	private String errorCode;
	private String errorMessage;

	public CaptchaProgressDialog(Context context) {
		super(context);
		this.context = context;
		GtLogger.info(TAG, "");
		// Runs when the dialog is cancelled, for example by a touch outside when the manager
		// enables it; back presses do not reach it because the key listener below consumes them.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				GtLogger.info(TAG, "onCancel");
				switch (state) {
				case 1:
					if (listener != null) {
						listener.onClose();// 点击关闭弹窗时的回调
					}
					break;
				case 2:
					if (listener != null) {
						listener.onError(errorCode, errorMessage);// 点击关闭弹窗时的回调
					}
					break;
				}
			}
		});
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consumes the back key by returning true, so the default handling, which would
				// cancel the dialog and also fire the cancel listener, does not run; repeat count
				// 0 ignores auto-repeat from a held key.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					GtLogger.info(TAG, "onKeyCancel");
					// Dismiss comes before the outcome callback, so onDismiss reaches the listener
					// ahead of onClose or onError.
					dismiss();
					switch (state) {
					case 1:
						if (listener != null) {
							listener.onClose();// 点击关闭弹窗时的回调
						}
						break;
					case 2:
						if (listener != null) {
							listener.onError(errorCode, errorMessage);// 点击关闭弹窗时的回调
						}
						break;
					}
					return true;
				} else {
					return false;
				}
			}
		});
	}

	@Override
	public boolean isShowing() {
		GtLogger.debug(TAG, "super.isShowing(): " + super.isShowing());
		return super.isShowing();
	}

	public void setDialogListener(DialogListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.se_wait_progressdialog);
		waitLayout = (RelativeLayout) findViewById(R.id.gt3_wait_ll);

		// 获取旋转图片
		gifView = findViewById(R.id.gt3_wait_iv);
		gifView.play();
		gifView.setGifResource(new GifResources().getLoadingGif());

		TextView tv2 = findViewById(R.id.gt3_wait_tv2);
		TextView tvvv = findViewById(R.id.gt3_wait_tvvv);

		waitView = findViewById(R.id.gt3_wait_view1);
		// With the visibility flag off, the spinner and its view become INVISIBLE rather than
		// GONE, so the layout keeps its size but draws nothing.
		if (new VisibilityConfig().isVisible()) {
			waitLayout.setVisibility(View.VISIBLE);
			waitView.setVisibility(View.VISIBLE);
		} else {
			waitLayout.setVisibility(View.INVISIBLE);
			waitView.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 显示最终判定
	 */
	public void showSuccess() {
		// Set before the layout swap so a cancel during the animation already reports onClose.
		state = 1;
		// Replaces the whole content view, so the views found in onCreate are no longer on screen.
		setContentView(R.layout.se_success_progressdialog);
		successView = findViewById(R.id.gt3_success_view2);
		successLayout = (RelativeLayout) findViewById(R.id.gt3_success_lll);
		if (new VisibilityConfig().isVisible()) {
			successLayout.setVisibility(View.VISIBLE);
			successView.setVisibility(View.VISIBLE);
		} else {
			successLayout.setVisibility(View.INVISIBLE);
			successView.setVisibility(View.INVISIBLE);
		}

		GT3View successImage = findViewById(R.id.gt3_success_iv);
		successImage.start();
		successImage.setGtListener(new GT3View.GtListener() {
			@Override
			public void onFinish() {
				// A no-argument Handler posts to the looper of the thread running onFinish; the 10
				// ms delay closes the dialog just after the animation's last frame.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						if (dialogRef != null && dialogRef.isShowing()) {
							dismiss();
							if (listener != null) {
								listener.onClose();
							}
						}
					}
				}, 10);

			}
		});
	}

	@Override
	public void show() {
		Boolean tempHidden = hidden;
		showing = true;
		super.show();
	}

	@Override
	public void dismiss() {
		// The flags are reset on every call, but the window is only closed and onDismiss only sent
		// while the activity is not finishing.
		showing = false;
		hidden = false;
		finished = false;
		if (((Activity) context) != null && !((Activity) context).isFinishing()) {
			super.dismiss();
			if (listener != null) {
				listener.onDismiss();
			}
		}

	}

	boolean hidden = false;
	boolean finished = false;

	/**
	 * Hides the window without dismissing it, so no onDismiss is sent and the activity check in
	 * dismiss() is skipped.
	 */
	@Override
	public void hide() {
		showing = false;
		hidden = false;
		finished = false;
		super.hide();
	}

	/**
	 * 显示超时和网络异常
	 * 
	 * @param message
	 */
	public void showOvertime(final String message, final String errorCode, final String errorMessage) {
		// State and error details are stored before the UI-thread post, so a cancel that arrives
		// first still reports this error.
		state = 2;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		// Layout work is posted to the activity's UI thread because callers may run on another
		// thread; nothing happens once the activity is finishing.
		if (context != null && !((Activity) context).isFinishing()) {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A failure while binding the error layout is only printed, and the auto-close
					// thread below still starts.
					try {
						setContentView(R.layout.se_overtime_progressdialog);
						overtimeView = (View) findViewById(R.id.gt3_ot_view3);
						overtimeLayout = (RelativeLayout) findViewById(R.id.gt3_ot_llll);
						errorTextView = (TextView) findViewById(R.id.tv_test_geetest_cord);
						overtimeTextView = (TextView) findViewById(R.id.gt3_ot_tv1);

						// Empty code or message leaves the layout's default text in place.
						if (errorTextView != null) {
							if (!TextUtils.isEmpty(errorCode)) {
								errorTextView.setText(errorCode.replaceAll("", ""));
							}
						}
						if (overtimeTextView != null) {
							if (!TextUtils.isEmpty(message)) {
								overtimeTextView.setText("" + message);
							}
						}
						if (new VisibilityConfig().isVisible()) {
							overtimeLayout.setVisibility(View.VISIBLE);
							overtimeView.setVisibility(View.VISIBLE);
						} else {
							overtimeLayout.setVisibility(View.INVISIBLE);
							overtimeView.setVisibility(View.INVISIBLE);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					// Waits about two seconds off the UI thread, then posts back to dismiss and
					// send onError; if the activity is finishing by then, no callback is sent.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							if (((Activity) context) != null) {
								if (!((Activity) context).isFinishing()) {
									((Activity) context).runOnUiThread(new Runnable() {
										public void run() {
											// only while it still shows: a back press that closed it has reported the error already
											if (dialogRef != null && dialogRef.isShowing()) {
												dismiss();
												if (listener != null) {
													listener.onError(errorCode, errorMessage);
												}
											}

											if ("21".equals(errorCode)) {

											}
										}
									});
								}
							}
						}
					}).start();
				}
			});
		}
	}

	/**
	 * onError and onClose report the outcome of the error and success states; onDismiss is sent
	 * whenever dismiss() actually closes the window.
	 */
	public interface DialogListener {
		void onError(String code, String errorMessage);

		void onClose();

		void onDismiss();
	}
}
