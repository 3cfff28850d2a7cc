/*
 * A FrameLayout that inserts itself between a container and that container's first child, so it
 * sees touch events before the original content does. The constructor moves the child into this
 * layout and puts this layout back at index 0, and the decision whether to intercept a touch is
 * handed to JniLib1542801658.
 */
package com.geetest.deepknow.collection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bangcle.andJni.JniLib1542801658;

@SuppressLint("ViewConstructor")
public class DPCoverFrameLayout extends FrameLayout {

    private final Context context;
    @SuppressWarnings("unused")
    private final String tag = this.getClass().getSimpleName();

    /**
     * Precondition: viewGroup must have at least one child, since getChildAt(0) returns null
     * otherwise and findFocus then throws.
     */
    public DPCoverFrameLayout(Context context, ViewGroup viewGroup) {
        super(context);

        this.context = context;

        // reparenting
        View mContentView = viewGroup.getChildAt(0);
        // Focus is read before removal because taking a view out of the hierarchy clears its
        // focus; it is requested again once the content is reattached.
        View mFocusView = mContentView.findFocus();
        viewGroup.removeViewAt(0);
        this.addView(mContentView);
        // A newly constructed layout normally has no parent, so this removal is skipped; it guards
        // addView, which throws if the child already has one.
        ViewGroup lastParent = (ViewGroup) this.getParent();
        if (lastParent != null) {
            lastParent.removeView(this);
        }
        // Index 0 puts the wrapper in the old content's slot, keeping it beneath any siblings the
        // container draws later.
        viewGroup.addView(this, 0);
        if (mFocusView != null) {
            mFocusView.requestFocus();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return JniLib1542801658.cZ(this, event, 35);
    }
}
