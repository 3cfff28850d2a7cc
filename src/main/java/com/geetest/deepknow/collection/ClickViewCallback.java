/*
 * Implements ViewCallback on behalf of a ClickCollector, keeping a reference to it and forwarding
 * each item event's parent view, position and item view to JniLib1542801658 with itself as the
 * first argument.
 */
package com.geetest.deepknow.collection;

import android.view.View;

import com.bangcle.andJni.JniLib1542801658;
import com.geetest.deepknow.track.listener.ViewCallback;

class ClickViewCallback implements ViewCallback {

    final ClickCollector collector;

    ClickViewCallback(ClickCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onItemEvent(View parentView, int position, View itemView) {
        JniLib1542801658.cV(this, parentView, position, itemView, 36);
    }
}
