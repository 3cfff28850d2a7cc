/*
 * Lays out a linear list like its parent but catches the index-out-of-bounds error thrown during
 * layout.
 */
package io.bhex.app.market.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.bhex.baselib.utils.DebugLog;

/**
 * LinearLayoutManager that survives the "Inconsistency detected" IndexOutOfBoundsException the
 * RecyclerView throws when the list is replaced while a layout is pending.
 */
public class RecyclerViewNoBugLinearLayoutManager extends LinearLayoutManager {

    public RecyclerViewNoBugLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The layout pass is abandoned and only the message is logged, so the app does not
            // end.
            DebugLog.e("RecyclerView", e.getMessage());
        }
    }
}
