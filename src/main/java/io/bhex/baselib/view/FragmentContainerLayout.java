/*
 * A RelativeLayout that, once it has a parent, inserts views passed to addView(View) into that
 * parent as siblings right after itself instead of as its own children. It tags each view so that
 * a hierarchy listener on the parent can keep count of them. removeView likewise removes from the
 * parent when the parent holds the view. Without a parent, both calls act as in RelativeLayout.
 */
package io.bhex.baselib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import io.bhex.baselib.R;
import io.bhex.baselib.utils.DebugLog;

public class FragmentContainerLayout extends RelativeLayout {
    /**
     * Count of tagged views placed after this layout. Each new one goes after the last: with two
     * already in place, the next goes at this layout's index + 3.
     */
    private int mAddIndex = 0;

    private ViewGroup.OnHierarchyChangeListener listener = new OnHierarchyChangeListener() {

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // Only tagged views lower the count, and it never drops below zero.
            if (child.getTag(R.id.fragment_container) != null) {
                if (mAddIndex > 0) mAddIndex--;
            }
        }

        @Override
        public void onChildViewAdded(View parent, View child) {
        }
    };

    public FragmentContainerLayout(Context context) {
        super(context);
    }

    public FragmentContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child) {
        ViewParent parent = getParent();
        if (parent != null) {
            ((ViewGroup) parent).setOnHierarchyChangeListener(listener);
            ++mAddIndex;
            ((ViewGroup) parent).addView(child,
                    ((ViewGroup) parent).indexOfChild(FragmentContainerLayout.this) + mAddIndex,
                    getLayoutParams());
            // The tag lets the listener tell these views apart from the parent's other children
            // when they are removed.
            child.setTag(R.id.fragment_container, new Object());
        } else {
            super.addView(child);
        }
    }

    @Override
    public void removeView(View view) {
        ViewGroup parent = (ViewGroup) getParent();
        // Removes from the parent only when the parent holds the view; otherwise this removes one
        // of its own children.
        if (parent != null && parent.indexOfChild(view) >= 0) {
            DebugLog.d("view index:" + parent.indexOfChild(view));
            parent.removeView(view);
        } else {
            super.removeView(view);
        }
    }
}
