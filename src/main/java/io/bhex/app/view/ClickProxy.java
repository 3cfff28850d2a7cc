/*
 * Wraps another click listener and forwards only clicks spaced at least INTERVAL apart, timed with
 * uptime milliseconds.
 */
package io.bhex.app.view;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击: 距上次生效的点击不足INTERVAL毫秒的点击被忽略.
 */
public class ClickProxy implements View.OnClickListener {

    private static final long INTERVAL = 500;

    private final View.OnClickListener origin;
    /**
     * Starting at -INTERVAL lets the first click through even when uptime is still below INTERVAL.
     */
    private long lastClick = -INTERVAL;

    public ClickProxy(View.OnClickListener origin) {
        this.origin = origin;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClick >= INTERVAL) {
            lastClick = now;
            origin.onClick(v);
        }
    }
}
