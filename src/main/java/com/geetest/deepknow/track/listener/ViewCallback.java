package com.geetest.deepknow.track.listener;

import android.view.View;

/**
 * Receives item events (an item view at a position inside its parent, e.g. a list row).
 */
public interface ViewCallback {

    /**
     * @param parentView the view that holds the item
     * @param position   the item's position in the parent
     * @param itemView   the item view itself
     */
    void onItemEvent(View parentView, int position, View itemView);
}
