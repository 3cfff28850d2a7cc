/*
 * Refresh header that keeps the classic header's behaviour and replaces its eight status texts
 * (pulling, refreshing, loading, release, finish, failed, update and secondary) with the app's own
 * string resources. Each of the three constructors first runs the matching superclass constructor
 * and then assigns the same eight strings.
 */
package io.bhex.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.bhex.app.R;

public class CustomFreshHeader extends ClassicsHeader {

    /**
     * Used from code. The texts are assigned only after super returns, so the superclass
     * constructor runs before they change.
     */
    public CustomFreshHeader(Context context) {
        super(context);
        REFRESH_HEADER_PULLING = context.getString(R.string.srl_header_pulling);
        REFRESH_HEADER_REFRESHING = context.getString(R.string.srl_header_refreshing);
        REFRESH_HEADER_LOADING = context.getString(R.string.srl_header_loading);
        REFRESH_HEADER_RELEASE = context.getString(R.string.srl_header_release);
        REFRESH_HEADER_FINISH = context.getString(R.string.srl_header_finish);
        REFRESH_HEADER_FAILED = context.getString(R.string.srl_header_failed);
        REFRESH_HEADER_UPDATE = context.getString(R.string.srl_header_update);
        REFRESH_HEADER_SECONDARY = context.getString(R.string.srl_header_secondary);
    }

    /**
     * Used when inflated from XML. The attributes pass to the superclass unchanged, and the eight
     * strings are then replaced as in the other constructors.
     */
    public CustomFreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        REFRESH_HEADER_PULLING = context.getString(R.string.srl_header_pulling);
        REFRESH_HEADER_REFRESHING = context.getString(R.string.srl_header_refreshing);
        REFRESH_HEADER_LOADING = context.getString(R.string.srl_header_loading);
        REFRESH_HEADER_RELEASE = context.getString(R.string.srl_header_release);
        REFRESH_HEADER_FINISH = context.getString(R.string.srl_header_finish);
        REFRESH_HEADER_FAILED = context.getString(R.string.srl_header_failed);
        REFRESH_HEADER_UPDATE = context.getString(R.string.srl_header_update);
        REFRESH_HEADER_SECONDARY = context.getString(R.string.srl_header_secondary);
    }

    /**
     * Same as the two-argument form plus a default style attribute; a change to the string list
     * must be repeated in all three constructors to keep them in step.
     */
    public CustomFreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        REFRESH_HEADER_PULLING = context.getString(R.string.srl_header_pulling);
        REFRESH_HEADER_REFRESHING = context.getString(R.string.srl_header_refreshing);
        REFRESH_HEADER_LOADING = context.getString(R.string.srl_header_loading);
        REFRESH_HEADER_RELEASE = context.getString(R.string.srl_header_release);
        REFRESH_HEADER_FINISH = context.getString(R.string.srl_header_finish);
        REFRESH_HEADER_FAILED = context.getString(R.string.srl_header_failed);
        REFRESH_HEADER_UPDATE = context.getString(R.string.srl_header_update);
        REFRESH_HEADER_SECONDARY = context.getString(R.string.srl_header_secondary);
    }
}
