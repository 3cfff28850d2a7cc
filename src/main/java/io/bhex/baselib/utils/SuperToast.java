/*
 * Shows a toast-like message by adding an inflated view straight to an Activity's WindowManager
 * and removing it after a delay. makeText only records the text and duration. show posts the add
 * to the Handler, then schedules cancel after duration milliseconds on the same Handler, so the
 * view is removed even if the caller never cancels. mToastView holds the view added by the last
 * show, and cancel removes it if it is still attached.
 */
package io.bhex.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import io.bhex.baselib.R;
import io.bhex.baselib.core.CApplication;

public class SuperToast {

    private View mToastView;
    private int duration;
    private CharSequence text;
    private WindowManager mWindowManager;
    private Handler mHandler;

    /**
     * Durations in milliseconds, used directly as the delay before cancel.
     */
    public final static int LENGTH_SHORT = 2000;
    public final static int LENGTH_LONG = 3500;

    private SuperToast(Activity context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A Handler made without a Looper binds to the calling thread's Looper, so construction
        // needs a thread that has one; ToastUtils builds it on the main thread.
        mHandler = new Handler();
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = R.style.ToastAnimation;
        params.setTitle(SuperToast.class.getSimpleName());
        // Not focusable and not touchable, so touches and keys reach the window below.
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.packageName = CApplication.getInstance().getPackageName();
        params.gravity = Gravity.CENTER;
        params.horizontalWeight = 1.0f;
        params.x = 0;
        // With CENTER gravity, y shifts the view 50dp down from the middle of the screen.
        params.y = PixelUtils.dp2px(50);
        return params;
    }

    private View createToastView() {
        LayoutInflater inflate = (LayoutInflater) CApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflate.inflate(R.layout.view_supertoast_layout, null);
        return toastView;
    }


    public static SuperToast makeText(Activity context, CharSequence text,
                                      int duration) {
        SuperToast toast = new SuperToast(context);
        toast.text = text;
        toast.duration = duration;
        return toast;
    }

    public void show() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any failure while inflating or adding the view is dropped, and nothing is shown.
                try {
                    mToastView = createToastView();
                    if (mToastView.getParent() != null) {
                        mWindowManager.removeViewImmediate(mToastView);
                    }
                    TextView tv = (TextView) mToastView.findViewById(R.id.message);
                    tv.setText(text);
                    mWindowManager.addView(mToastView, createLayoutParams());
                } catch (Exception e) {
                }
            }
        });

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancel();
            }
        }, duration);
    }

    public void cancel() {

        // Checking the parent keeps removeViewImmediate off a view that was never added or is
        // already gone, which would throw.
        if (mToastView != null && mToastView.getParent() != null) {
            mWindowManager.removeViewImmediate(mToastView);
        }
    }
}
