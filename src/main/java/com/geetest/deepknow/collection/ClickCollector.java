/*
 * Gathers the leaf views of a view tree and finds which one a touch lands on. A single shared
 * instance is registered for Activity lifecycle callbacks; collectViews walks a tree depth-first,
 * adding each non-group view to visibleViews and handing WebView and AdapterView containers to
 * trackGroup instead of descending into them. hitTest then matches a touch's raw screen point
 * against the collected views. The lifecycle hooks, cover wrapping, touch lookup and reporting
 * pass their arguments to JniLib1542801658 with a fixed number. hitTest can only find views that
 * collectViews has already added.
 */
package com.geetest.deepknow.collection;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.bangcle.andJni.JniLib1542801658;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ClickCollector implements Application.ActivityLifecycleCallbacks {

    // 单例模式
    private static ClickCollector instance = null;
    // 应用上下文（Application）
    private final Context appContext;

    @SuppressWarnings("unused")
    private final String tag = this.getClass().getSimpleName();
    // 自身屏幕相关参数
    @SuppressWarnings("unused")
    private String pageName, viewId;
    private final List<View> visibleViews = new ArrayList<>();
    /**
     * Raw WeakReference, so whatever get() returns must be cast by the reader, and the referent
     * can be collected once nothing else holds it.
     */
    private WeakReference coverRef = null;

    /**
     * Keeping the application context rather than the passed one means the long-lived singleton
     * does not hold on to an Activity.
     */
    private ClickCollector(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later calls return the same instance and ignore
     * their argument.
     */
    public static ClickCollector getInstance(Context context) {
        if (instance == null) {
            synchronized (ClickCollector.class) {
                if (instance == null) {
                    instance = new ClickCollector(context);
                }
            }
        }

        return instance;
    }

    /**
     * Example: a LinearLayout holding a TextView and a ListView adds the TextView to visibleViews
     * and passes the ListView to trackGroup; an empty ViewGroup adds nothing. Nothing here clears
     * visibleViews, so walking the same tree twice adds each leaf twice.
     */
    private void collectViews(View root) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;

            // WebView is itself a ViewGroup, so this check must sit inside the ViewGroup branch;
            // these containers are not recursed into, so their children never enter visibleViews.
            if (group instanceof WebView || group instanceof AdapterView) { // list view, grid view, web view
                trackGroup(group);
            } else {
                for (int i = 0, childCount = group.getChildCount(); i < childCount; i++) {
                    collectViews(group.getChildAt(i));
                }
            }
        } else {
            // Leaves are added whether or not they are visible; visibility is checked later in
            // hitTest.
            visibleViews.add(root);
        }
    }

    private void trackGroup(ViewGroup group) {
        JniLib1542801658.cV(this, group, 47);
    }

    /**
     * Returns the first match in insertion order, so where leaves overlap the one collected
     * earlier wins; returns null when the list is empty or nothing contains the point.
     */
    private View hitTest(MotionEvent event) {
        int[] xy = new int[2];
        for (View view : visibleViews) {
            // isShown also checks every ancestor, so a leaf inside a hidden parent is skipped.
            if (view.isShown()) {
                view.getLocationOnScreen(xy);
                Rect bounds = new Rect();
                // A view fully clipped off screen gets an empty rectangle, which contains no
                // point. Rect.contains excludes the right and bottom edges: bounds (0,0,100,50)
                // contain (99,49) but not (100,50).
                view.getGlobalVisibleRect(bounds);
                // getRawX and getRawY are screen coordinates, so they are compared with the
                // view's global visible rectangle.
                if (bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                    return view;
                }
            }
        }
        return null;
    }

    private DPCoverFrameLayout wrapInCover(ViewGroup container) {
        return (DPCoverFrameLayout) JniLib1542801658.cL(this, container, 44);
    }

    public View findTouchedView(MotionEvent ev) {
        return (View) JniLib1542801658.cL(this, ev, 39);
    }

    private void reportTouch(View parentView, int position, View itemView) {
        JniLib1542801658.cV(this, parentView, position, itemView, 46);
    }

    private String describeTouch(View parentView, int position, View itemView) {
        return (String) JniLib1542801658.cL(this, parentView, position, itemView, 45);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        JniLib1542801658.cV(this, activity, savedInstanceState, 40);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        JniLib1542801658.cV(this, activity, 43);
    }

    /**
     * Resumed, stopped and destroyed are left empty, so only create, start, pause and save-state
     * reach the native side.
     */
    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        JniLib1542801658.cV(this, activity, 41);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        JniLib1542801658.cV(this, activity, outState, 42);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
