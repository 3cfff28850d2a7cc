package com.geetest.deepknow.track.listener;

import android.view.View;

/**
 * Receives view events and cover events from the click collection.
 */
public interface ViewListener {

    /**
     * @param view     the view the event belongs to
     * @param position the position of child inside view
     * @param child    the child view
     */
    void onViewEvent(View view, int position, View child);

    /**
     * An event of the cover layout. It carries no arguments.
     */
    void onCoverEvent();
}
