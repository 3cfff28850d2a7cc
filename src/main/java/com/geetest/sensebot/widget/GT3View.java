/*
 * Image view that, after start, waits 500 ms on the view's message queue and then calls its
 * GtListener once.
 */
package com.geetest.sensebot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The "passed" mark of the captcha's progress dialog: start() shows it for a moment, then tells
 * its listener that it has finished.
 */
public class GT3View extends ImageView {

    private static final long SHOW_MILLIS = 500;

    private GtListener gtListener;

    public GT3View(Context context) {
        super(context);
    }

    public GT3View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGtListener(GtListener listener) {
        this.gtListener = listener;
    }

    public void start() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the delay ends, so one set or cleared during the wait
                // is the one that applies. With none set, nothing happens.
                if (gtListener != null) {
                    gtListener.onFinish();
                }
            }
        }, SHOW_MILLIS);
    }

    public interface GtListener {
        void onFinish();
    }
}
