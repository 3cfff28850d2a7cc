// Stand-in for BGASwipeItemLayout (not served by any registry): only the members this app calls, plus the delegate type setDelegate takes.
package cn.bingoogolapple.swipeitemlayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Row that can be swiped left to uncover actions. The first child is the bottom view (the actions,
 * kept at the right edge), the last child the top view (the content) that slides over it. A swipe
 * past half the bottom width, or a quick fling, opens the row; while open, a tap on the content
 * closes it. The delegate hears when the row starts to open, is opened and is closed.
 */
public class BGASwipeItemLayout extends FrameLayout {

    /** Told about the row's open state, e.g. so that an adapter can keep only one row open. */
    public interface BGASwipeItemLayoutDelegate {
        void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout);
    }

    private final ViewDragHelper mDragHelper;
    private final int mMinFlingVelocity;
    private View mTopView;
    private View mBottomView;
    private int mTopOffset;
    private boolean mOpened;
    private boolean mTapToClose;
    private BGASwipeItemLayoutDelegate mDelegate;

    public BGASwipeItemLayout(Context context) {
        this(context, null);
    }

    public BGASwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGASwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 4;
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setDelegate(BGASwipeItemLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public boolean isOpened() {
        return mOpened;
    }

    /** Slides the content back over the actions. */
    public void closeWithAnim() {
        settleTo(0);
    }

    private void findChildren() {
        if (getChildCount() >= 2) {
            mBottomView = getChildAt(0);
            mTopView = getChildAt(getChildCount() - 1);
        } else {
            mBottomView = null;
            mTopView = null;
        }
    }

    private int bottomWidth() {
        return mBottomView == null ? 0 : mBottomView.getMeasuredWidth();
    }

    private void settleTo(int offset) {
        if (mTopView == null) {
            return;
        }
        if (mDragHelper.smoothSlideViewTo(mTopView, getPaddingLeft() + offset, mTopView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            updateOpenState();
        }
    }

    private void updateOpenState() {
        if (!mOpened && mTopOffset != 0 && mTopOffset == -bottomWidth()) {
            mOpened = true;
            if (mDelegate != null) {
                mDelegate.onBGASwipeItemLayoutOpened(this);
            }
        } else if (mOpened && mTopOffset == 0) {
            mOpened = false;
            if (mDelegate != null) {
                mDelegate.onBGASwipeItemLayoutClosed(this);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        findChildren();
        if (mTopView == null || !isEnabled()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTapToClose = mOpened && isOnTopView(ev);
        }
        return mDragHelper.shouldInterceptTouchEvent(ev) || mTapToClose;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTopView == null || !isEnabled()) {
            return super.onTouchEvent(ev);
        }
        mDragHelper.processTouchEvent(ev);
        if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            mTapToClose = false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mTapToClose) {
            mTapToClose = false;
            closeWithAnim();
        }
        return true;
    }

    private boolean isOnTopView(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        return x >= mTopView.getLeft() && x < mTopView.getRight() && y >= mTopView.getTop() && y < mTopView.getBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        findChildren();
        // The actions take the content's height when they ask for match_parent.
        if (mBottomView != null && mBottomView.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
            int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
            mBottomView.measure(MeasureSpec.makeMeasureSpec(mBottomView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        findChildren();
        if (mTopView == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        int pl = getPaddingLeft();
        int pt = getPaddingTop();
        int bottomRight = right - left - getPaddingRight();
        mBottomView.layout(bottomRight - mBottomView.getMeasuredWidth(), pt, bottomRight, pt + mBottomView.getMeasuredHeight());
        mTopView.layout(pl + mTopOffset, pt, pl + mTopOffset + mTopView.getMeasuredWidth(), pt + mTopView.getMeasuredHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A recycled row comes back closed.
        mDragHelper.abort();
        mTopOffset = 0;
        if (mTopView != null) {
            mTopView.offsetLeftAndRight(getPaddingLeft() - mTopView.getLeft());
        }
        updateOpenState();
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mTopView && bottomWidth() > 0;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (!mOpened && mDelegate != null) {
                mDelegate.onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout.this);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return bottomWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int pl = getPaddingLeft();
            return Math.max(pl - bottomWidth(), Math.min(left, pl));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mTopOffset = left - getPaddingLeft();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean open = xvel < -mMinFlingVelocity || (xvel <= mMinFlingVelocity && mTopOffset < -bottomWidth() / 2);
            if (mDragHelper.settleCapturedViewAt(getPaddingLeft() + (open ? -bottomWidth() : 0), releasedChild.getTop())) {
                ViewCompat.postInvalidateOnAnimation(BGASwipeItemLayout.this);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                updateOpenState();
            }
        }
    }
}
