/*
 * A RecyclerView meant to sit inside another scrolling container. From touch-down until release it
 * asks its parent not to intercept, so the gesture stays with this list. Its own interception is
 * still decided by the normal RecyclerView logic through super. isSlideToBottom lets subclasses
 * check whether a list has reached its end.
 */
package io.bhex.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class InnerRecyclerView extends RecyclerView {

    public InnerRecyclerView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public InnerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public InnerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int downX; // 按下时x坐标
    private int downY; // 按下时y坐标
    private int mTouchSlop; // 判断是否滑动的系数
    private int lastX;
    private int lastY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录按下的位置
                downX = (int) e.getRawX();
                downY = (int) e.getRawY();
                // Only ACTION_UP lifts this request within this method.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                e.getRawY();
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * 判断是否滑到底部
     *
     * @param recyclerView
     * @return true:已经滑到底部，false:没有滑到底部
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
            return true;
        }
        return false;
    }
}
