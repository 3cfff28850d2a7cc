/*
 * Implements ViewListener on behalf of a ClickCollector, keeping a reference to it; both the view
 * event, carrying view, position and child, and the argument-less cover event are forwarded to
 * JniLib1542801658 with this listener as the first argument.
 */
package com.geetest.deepknow.collection;

import android.view.View;

import com.bangcle.andJni.JniLib1542801658;
import com.geetest.deepknow.track.listener.ViewListener;

class ClickViewListener implements ViewListener {

    final ClickCollector collector;

    ClickViewListener(ClickCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onViewEvent(View view, int position, View child) {
        JniLib1542801658.cV(this, view, position, child, 38);
    }

    @Override
    public void onCoverEvent() {
        JniLib1542801658.cV(this, 37);
    }
}
