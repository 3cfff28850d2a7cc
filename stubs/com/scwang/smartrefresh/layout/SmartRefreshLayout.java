// Stand-in for SmartRefreshLayout 1.x's SmartRefreshLayout (not served by any registry): only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.bhex.app.R;

/**
 * Layout around its content (the XML children) that lets the user pull the content down to
 * refresh and, once a load-more listener is set, pull it up at its end to load more. A header
 * (the ClassicsHeader child from XML, or one made in code) sits above the content and a footer
 * below it; both come into view as the content is pulled. Pulling only starts while the content
 * under the finger cannot scroll further that way. The listener is called on release beyond the
 * header (footer) height, and the header (footer) stays shown until finishRefresh (finishLoadMore).
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 250;

    private ClassicsHeader mHeader;
    private TextView mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private RefreshState mState = RefreshState.None;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mDragOriginY;
    private boolean mDragging;
    private int mDragDirection;
    private int mSpinner;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A ClassicsHeader and a plain text footer are built here as the defaults. In 1.x the
     * library's default creators give a BezierRadarHeader and a BallPulseFooter instead.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new ClassicsHeader(context);
        addView(mHeader, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mFooter.setTextColor(Color.DKGRAY);
        mFooter.setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
        addView(mFooter, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateFooterText();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A ClassicsHeader (or subclass) declared in XML replaces the one made in code.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader && child != mHeader) {
                removeView(mHeader);
                mHeader = (ClassicsHeader) child;
                break;
            }
        }
    }

    private boolean isContent(View child) {
        return child != mHeader && child != mFooter;
    }

    // ---------------------------------------------------------------- RefreshLayout

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        // The no-argument form closes at once in this stub. In the library it waits until the
        // header has been open for about 300 ms.
        return finishRefresh(0);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        return finishAfter(delayed, RefreshState.Refreshing, RefreshState.RefreshFinish, ANIMATION_DURATION * 2);
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        // As with finishRefresh(), this closes at once here, while the library's no-argument form
        // keeps the footer open for about 300 ms first.
        return finishLoadMore(0);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed) {
        return finishAfter(delayed, RefreshState.Loading, RefreshState.LoadFinish, ANIMATION_DURATION);
    }

    /** After delayed ms, ends the state from (if still in it) with to, and slides the content back. */
    private SmartRefreshLayout finishAfter(int delayed, final RefreshState from, final RefreshState to, final int duration) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == from) {
                    setState(to);
                    animateSpinner(0, duration);
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    // ---------------------------------------------------------------- state and offset

    private void setState(RefreshState state) {
        if (mState == state) {
            return;
        }
        mState = state;
        mHeader.onStateChanged(state);
        updateFooterText();
    }

    private void updateFooterText() {
        switch (mState) {
            case ReleaseToLoad:
                mFooter.setText(R.string.srl_footer_release);
                break;
            case Loading:
                mFooter.setText(R.string.srl_header_loading);
                break;
            case LoadFinish:
                mFooter.setText(R.string.srl_footer_finish);
                break;
            default:
                mFooter.setText(R.string.srl_footer_pulling);
                break;
        }
    }

    private int headerHeight() {
        int h = mHeader.getMeasuredHeight();
        return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private int footerHeight() {
        int h = mFooter.getMeasuredHeight();
        return h > 0 ? h : (int) (50 * getResources().getDisplayMetrics().density);
    }

    /** Moves the content by spinner pixels (down when positive), with the header or footer following it. */
    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isContent(child)) {
                child.setTranslationY(spinner);
            }
        }
        mHeader.setTranslationY(Math.max(spinner, 0));
        mFooter.setTranslationY(Math.min(spinner, 0));
    }

    private void animateSpinner(final int target, int duration) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, target);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled && target == 0 && mState != RefreshState.Refreshing && mState != RefreshState.Loading) {
                    setState(RefreshState.None);
                }
            }
        });
        mAnimator.start();
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mState != RefreshState.None) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                return startDragIfNeeded(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // Taps no child took are kept only when a pull could follow.
                return mState == RefreshState.None && (mRefreshListener != null || mLoadMoreListener != null);
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && (mState != RefreshState.None || !startDragIfNeeded(ev))) {
                    return true;
                }
                int offset = (int) ((ev.getY() - mDragOriginY) * DRAG_RATE);
                if (mDragDirection > 0) {
                    // A pull here stops at three header heights. The library's default limit is
                    // 2.5 times the header height.
                    int spinner = Math.max(0, Math.min(offset, headerHeight() * 3));
                    setState(spinner >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    moveSpinner(spinner);
                } else {
                    // A pull up stops at three footer heights here, while the library limits it to
                    // 2.5 footer heights by default.
                    int spinner = Math.min(0, Math.max(offset, -footerHeight() * 3));
                    setState(-spinner >= footerHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    moveSpinner(spinner);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean startDragIfNeeded(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        // Load more starts only from a pull up in this stub. SmartRefreshLayout by default also
        // starts it by itself when the content is scrolled to its end (auto load more).
        if (dy > 0 && mRefreshListener != null && !contentCanScroll(ev, -1)) {
            mDragDirection = 1;
        } else if (dy < 0 && mLoadMoreListener != null && !contentCanScroll(ev, 1)) {
            mDragDirection = -1;
        } else {
            return false;
        }
        mDragging = true;
        mDragOriginY = ev.getY();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void release() {
        if (mState == RefreshState.ReleaseToRefresh) {
            setState(RefreshState.Refreshing);
            animateSpinner(headerHeight(), ANIMATION_DURATION);
            // The listener is called here while the header is still sliding into place. In the
            // library, onRefresh runs only once the header has reached its height.
            mRefreshListener.onRefresh(this);
        } else if (mState == RefreshState.ReleaseToLoad) {
            setState(RefreshState.Loading);
            animateSpinner(-footerHeight(), ANIMATION_DURATION);
            // The load-more listener is likewise called at once, whereas the library calls
            // onLoadMore after the footer has finished sliding in.
            mLoadMoreListener.onLoadMore(this);
        } else {
            animateSpinner(0, ANIMATION_DURATION);
        }
    }

    /** Whether a content view under the touch point can still scroll in the direction (-1 up, 1 down). */
    private boolean contentCanScroll(MotionEvent ev, int direction) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (isContent(child) && child.getVisibility() == VISIBLE
                    && canScroll(child, ev.getX() - child.getLeft() - child.getTranslationX(),
                    ev.getY() - child.getTop() - child.getTranslationY(), direction)) {
                return true;
            }
        }
        return false;
    }

    private static boolean canScroll(View view, float x, float y, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth()
                        && cy < child.getHeight() && canScroll(child, cx, cy, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (isContent(child)) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                contentWidth = Math.max(contentWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                contentHeight = Math.max(contentHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        int innerWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        for (View edge : new View[]{mHeader, mFooter}) {
            int lpHeight = edge.getLayoutParams().height;
            edge.measure(innerWidth, lpHeight >= 0 ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isContent(child) && child.getVisibility() != GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            }
        }
        // The header waits just above the content area, the footer just below it.
        mHeader.layout(left, top - mHeader.getMeasuredHeight(), left + mHeader.getMeasuredWidth(), top);
        int bottom = getMeasuredHeight() - getPaddingBottom();
        mFooter.layout(left, bottom, left + mFooter.getMeasuredWidth(), bottom + mFooter.getMeasuredHeight());
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
