// Stand-in for BGABaseAdapter's BGARVVerticalScrollHelper (not served by any registry): only the members this app calls.
package cn.bingoogolapple.baseadapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Scroll helper for a vertical RecyclerView with a LinearLayoutManager: it reports the first
 * visible position and smoothly scrolls a position to the top, leaving room above the row for the
 * sticky category band whose height the delegate gives.
 */
public class BGARVVerticalScrollHelper {

    private final RecyclerView mRecyclerView;
    private final SimpleDelegate mDelegate;

    private BGARVVerticalScrollHelper(RecyclerView recyclerView, SimpleDelegate delegate) {
        mRecyclerView = recyclerView;
        mDelegate = delegate;
    }

    public static BGARVVerticalScrollHelper newInstance(RecyclerView recyclerView, SimpleDelegate delegate) {
        return new BGARVVerticalScrollHelper(recyclerView, delegate);
    }

    private LinearLayoutManager layoutManager() {
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            throw new IllegalStateException("BGARVVerticalScrollHelper needs a LinearLayoutManager");
        }
        return (LinearLayoutManager) manager;
    }

    public int findFirstVisibleItemPosition() {
        return layoutManager().findFirstVisibleItemPosition();
    }

    /** Scrolls until the row at position sits just below the category band at the top. */
    public void smoothScrollToPosition(int position) {
        final LinearLayoutManager manager = layoutManager();
        LinearSmoothScroller scroller = new LinearSmoothScroller(mRecyclerView.getContext()) {
            @Override
            public int calculateDyToMakeVisible(View view, int snapPreference) {
                int categoryHeight = mDelegate == null ? 0 : mDelegate.getCategoryHeight();
                return manager.getPaddingTop() + categoryHeight - view.getTop();
            }
        };
        scroller.setTargetPosition(position);
        manager.startSmoothScroll(scroller);
    }

    /** Supplies the height of the band kept above the target row. */
    public static class SimpleDelegate {
        public int getCategoryHeight() {
            return 0;
        }
    }
}
