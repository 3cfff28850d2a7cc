/*
 * Hosts the captcha web page in a dialog and turns the page's callbacks into CaptchaListener
 * events. The constructor builds the SEWebViewUtils view, builds a query string from
 * CaptchaConfig, registers JsBridge and starts loading, so the page loads before show(); onCreate
 * then attaches the view and sizes it. JsBridge methods run on the WebView's own thread, so each
 * one posts its work to the activity UI thread. A status of 1 dismisses the dialog and reports
 * success, any other status shakes it, and close and error messages dismiss it and report.
 * dismiss() tears the web view down, and release() drops the references.
 */
package com.geetest.sensebot.dialog;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;

import com.geetest.sensebot.CaptchaConfig;
import com.geetest.sensebot.GtLogger;
import com.geetest.sensebot.ScreenUtils;
import com.geetest.sensebot.listener.CaptchaListener;
import com.geetest.sensebot.listener.SenseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码Web Dialog
 */
public class CaptchaWebDialog extends Dialog {
	private static final String TAG = "";

	private SEWebViewUtils webView;
	private Context context;
	private CaptchaConfig captchaConfig;
	/**
	 * Computed once while loading, then used in onCreate as the width in portrait or the height in
	 * landscape.
	 */
	private int webViewSize;
	private boolean ready = false;
	private CaptchaListener listener;

	public CaptchaWebDialog(Context context, CaptchaListener listener, CaptchaConfig captchaConfig) {
		super(context);
		this.listener = listener;
		this.context = context;
		this.captchaConfig = captchaConfig;
		loadCaptcha();
	}

	/**
	 * 加载验证码
	 */
	@SuppressLint("AddJavascriptInterface")
	private void loadCaptcha() {
		try {
			// Forwards load errors, load completion and timeouts from the web view wrapper;
			// listener is checked on each call because release() can set it to null.
			webView = new SEWebViewUtils(context, new SenseListener() {
				@Override
				public void onError(String code, String message) {
					if (listener != null) {
						listener.onError(code, message);
					}
				}

				@Override
				public void onLoaded() {
					if (listener != null) {
						listener.onLoaded();
					}
				}

				@Override
				public void onTimeout() {
					if (listener != null) {
						listener.onTimeout();
					}
				}
			});

			// Builds key=value pairs joined by '&' with no '&' after the last one; values are
			// added as given. The type appears twice: for type "click" with value "x" this adds
			// "click=x&type=click&".
			StringBuilder params = new StringBuilder();
			params.append("");
			params.append(captchaConfig.getAppId()).append("&");
			params.append("challenge=").append(captchaConfig.getChallenge()).append("&");
			params.append("lang=").append(captchaConfig.getLang()).append("&");
			params.append("title=").append(captchaConfig.getTitle()).append("&");
			params.append(captchaConfig.getType()).append("=").append(captchaConfig.getTypeValue()).append("&");
			params.append("type=").append(captchaConfig.getType()).append("&");
			params.append("api_server=").append(captchaConfig.getApiServer()).append("&");
			String staticServers = captchaConfig.getStaticServers();
			params.append("static_servers=").append(staticServers).append("&");
			params.append("width=").append(captchaConfig.getWidth()).append("&");
			params.append("debug=").append(captchaConfig.isDebug()).append("&");
			params.append("timeout=").append(captchaConfig.getTimeout());

			webViewSize = computeWebViewSize();// 计算验证码控件的尺寸
			// The debug flag picks the plain HTTP variant of the same page; otherwise the HTTPS
			// one is loaded.
			String currentUrl = captchaConfig.isDebug() ? "http://static.geetest.com/static/appweb/app3-index.html"
					: "https://static.geetest.com/static/appweb/app3-index.html";
			String url = currentUrl + params.toString();
			GtLogger.info(TAG, url);
			if (webView != null) {
				webView.buildLayer();
				// The bridge name must match the one removed in dismiss().
				webView.addJavascriptInterface(new JsBridge(), "JSInterface");
				webView.setTimeout(captchaConfig.getTimeout());
				webView.loadUrl(url);
			}
		} catch (Exception e) {
			GtLogger.info(TAG, "" + e.toString());
			if (listener != null) {
				listener.onError("", "" + e.toString());
			}
		}
	}

	@Override
	public boolean isShowing() {
		Boolean flag = super.isShowing();
		return flag;
	}

	/**
	 * Methods the page calls through the JavaScript bridge.
	 */
	private class JsBridge {
		@JavascriptInterface
		public void gtCallBack(String data, final String challenge, String gt) {
			try {
				// Example: "1" leads to dismiss and onSuccess(challenge), "0" leads to shake();
				// text that is not a number is only printed, with no callback.
				final int status = Integer.parseInt(data);
				if (context != null && !((Activity) context).isFinishing()) {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (status == 1) {
								// The web view is destroyed before onSuccess runs, so the listener
								// receives only the challenge and cannot reach the page.
								CaptchaWebDialog.this.dismiss();
								if (listener != null) {
									listener.onSuccess(challenge);
								}
							} else {
								CaptchaWebDialog.this.shake();
							}
						}
					});
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void gtClose() {
			if (context != null && !((Activity) context).isFinishing()) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CaptchaWebDialog.this.dismiss();
						if (listener != null) {
							listener.onClose();
						}
					}
				});
			}
		}

		@JavascriptInterface
		public void gtReady() {
			if (context != null && !((Activity) context).isFinishing()) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onReady();
						}
					}
				});
			}
		}

		@JavascriptInterface
		public void gt3Error(final String error) {
			GtLogger.info(TAG, error);
			if (context != null && !((Activity) context).isFinishing()) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CaptchaWebDialog.this.dismiss();
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(error);
							if (jsonObject.has("error_code")) {
								String errorCode = jsonObject.getString("error_code");
								String errorMessage = jsonObject.getString("user_error");
								if (!TextUtils.isEmpty(errorCode) && !TextUtils.isEmpty(errorMessage)
										&& listener != null) {
									listener.onError(errorCode, errorMessage);
								} else if (listener != null) {
									listener.onError("", errorMessage);
								}
							}
						} catch (JSONException e) {
							GtLogger.info(TAG, e.toString());
							GtLogger.info(TAG, "gt3Error-->error" + error);
							if (listener != null) {
								listener.onError("", "" + e.toString());
							}
						}
					}
				});
			}
		}
	}

	private float getDensity() {
		return getContext().getResources().getDisplayMetrics().density;
	}

	/**
	 * Works in integer pixels. Portrait 1080x1920 at density 3: 1080*3/4=810, then *4/5=648, which
	 * is 216 dp, below 290, so it becomes 868. Landscape 1920x1080 at density 2: 1080*4/5=864,
	 * which is 432 dp and is kept.
	 */
	private int computeWebViewSize() {
		int screenWidth = ScreenUtils.getScreenWidth(getContext());
		int screenHeight = ScreenUtils.getScreenHeight(getContext());
		int webViewSize;
		float density = getDensity();
		if (screenWidth < screenHeight) { // 竖屏
			webViewSize = screenWidth * 3 / 4;// 如果是竖屏，计算的是宽度
		} else { // 横屏
			webViewSize = screenHeight;// 如果是横屏，计算的是高度
		}
		webViewSize = webViewSize * 4 / 5;
		// The floor is 290 dp; using 289.5*density means converting back and adding 0.5 rounds to
		// exactly 290.
		if ((int) (webViewSize / density + 0.5f) < 290) {
			webViewSize = (int) (289.5f * density);
		}
		return webViewSize;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			// Attaching the view through setContentView gives it layout params, which the sizing
			// below reads and changes.
			setContentView(webView);

			// The height ratio is a percentage of width to height. In portrait, size 868 with
			// ratio 50 gives 868x434; in landscape, size 864 with ratio 50 gives 1728x864.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// 竖屏
				ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
				layoutParams.width = webViewSize;
				layoutParams.height = (int) ((captchaConfig.getHeightRatio() / 100.0f) * webViewSize);
				webView.setLayoutParams(layoutParams);
			} else {
				// 横屏
				ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
				layoutParams.height = webViewSize;
				layoutParams.width = (int) (((float) webViewSize) / (captchaConfig.getHeightRatio() / 100.0f));
				webView.setLayoutParams(layoutParams);
			}
		} catch (Exception e) {
			GtLogger.info(TAG, "" + e.toString());
			if (listener != null) {
				listener.onError("", "" + e.toString());
			}
		}
	}

	@Override
	public void show() {
		// Does not show once the activity is finishing.
		if (((Activity) context) != null && !((Activity) context).isFinishing()) {
			super.show();
		}
	}

	@Override
	public void dismiss() {
		// Removes the bridge and detaches and destroys the view, so the page cannot call back
		// after this.
		if (webView != null) {
			webView.removeJavascriptInterface("JSInterface");
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
		}
		// After release() context is null and webView is null, so dismiss() then does nothing;
		// call dismiss() before release().
		if (((Activity) context) != null) {
			super.dismiss();
		}
	}

	/**
	 * Once context is null, every bridge method skips its work, so late page callbacks reach no
	 * listener.
	 */
	public void release() {
		listener = null;
		context = null;
		if (webView != null) {
			webView.clearListener();
		}
		webView = null;
	}

	/**
	 * 验证失败，执行抖动动画,但不关闭对话框
	 */
	public void shake() {
		if (webView != null) {
			// Seventeen keyframes over 500 ms move the view up to 4 px each way, two full swings,
			// and end back at 0; the dialog stays open.
			ObjectAnimator anim = ObjectAnimator.ofFloat(webView, "translationX", 0.0f, 2.0f, 4.0f, 2.0f, 0.0f, -2.0f, -4.0f,
					-2.0f, 0.0f, 2.0f, 4.0f, 2.0f, 0.0f, -2.0f, -4.0f, -2.0f, 0.0f);
			anim.setDuration(500);
			anim.start();
		} else {
			GtLogger.info(TAG, "shakeDialog-->webview is null !");
			// With no web view left, for example after release(), the failed shake is reported as
			// onError with an empty code and message.
			if (listener != null) {
				listener.onError("", "");
			}
		}
	}
}
