/*
 * A ScrollView that leaves mostly horizontal drags to its children. It records where a touch went
 * down. On each move it declines to intercept when the horizontal distance from that point exceeds
 * the vertical one, and leaves every other case to ScrollView.
 */
package io.bhex.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

    public VerticalScrollView(Context context) {
        super(context);
    }

    /**
     * Down point of the current gesture, updated only on ACTION_DOWN.
     */
    private float mDownPosX = 0;
    private float mDownPosY = 0;

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownPosX = x;
                mDownPosY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaX = Math.abs(x - mDownPosX);
                final float deltaY = Math.abs(y - mDownPosY);

                // 横向滑动时不拦截，交给子View处理
                if (deltaX > deltaY) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(event);
    }


}
