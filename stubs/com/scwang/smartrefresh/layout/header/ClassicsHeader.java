// Stand-in for SmartRefreshLayout's ClassicsHeader (not served by any registry): only the members this app calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.bhex.app.R;

/**
 * Pull-to-refresh header built in code: a spinner while refreshing, a status line and, after the
 * first refresh, a "last update" line. The REFRESH_HEADER_* texts (the app's srl_header_* strings)
 * are read at every state change, so a subclass may replace them in its constructor.
 */
public class ClassicsHeader extends LinearLayout {

    protected String REFRESH_HEADER_PULLING = getContext().getString(R.string.srl_header_pulling);
    protected String REFRESH_HEADER_REFRESHING = getContext().getString(R.string.srl_header_refreshing);
    protected String REFRESH_HEADER_LOADING = getContext().getString(R.string.srl_header_loading);
    protected String REFRESH_HEADER_RELEASE = getContext().getString(R.string.srl_header_release);
    protected String REFRESH_HEADER_FINISH = getContext().getString(R.string.srl_header_finish);
    protected String REFRESH_HEADER_FAILED = getContext().getString(R.string.srl_header_failed);
    /** Date pattern of the last-update line; text that is no valid pattern is shown followed by the time. */
    protected String REFRESH_HEADER_UPDATE = getContext().getString(R.string.srl_header_update);
    protected String REFRESH_HEADER_SECONDARY = getContext().getString(R.string.srl_header_secondary);

    private ProgressBar mProgress;
    private TextView mTitleText;
    private TextView mLastUpdateText;
    private Date mLastTime;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (60 * density));
        int padding = (int) (10 * density);
        setPadding(0, padding, 0, padding);

        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParams.rightMargin = padding;
        addView(mProgress, progressParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitleText = new TextView(context);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitleText.setTextColor(Color.DKGRAY);
        texts.addView(mTitleText);
        mLastUpdateText = new TextView(context);
        mLastUpdateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mLastUpdateText.setTextColor(Color.GRAY);
        mLastUpdateText.setVisibility(GONE);
        texts.addView(mLastUpdateText);
        addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mTitleText.setText(REFRESH_HEADER_PULLING);
    }

    /** Called by SmartRefreshLayout whenever its state changes. */
    public void onStateChanged(RefreshState state) {
        // Takes only the new state, unlike the library's header, whose onStateChanged also gets
        // the layout and the old state; and there is no arrow here, so pulling shows only text
        // where the library's header also turns an arrow.
        mProgress.setVisibility(state == RefreshState.Refreshing || state == RefreshState.Loading ? VISIBLE : GONE);
        switch (state) {
            case None:
            case PullDownToRefresh:
                mTitleText.setText(REFRESH_HEADER_PULLING);
                break;
            case ReleaseToRefresh:
                mTitleText.setText(REFRESH_HEADER_RELEASE);
                break;
            case Refreshing:
                mTitleText.setText(REFRESH_HEADER_REFRESHING);
                break;
            case Loading:
                mTitleText.setText(REFRESH_HEADER_LOADING);
                break;
            case RefreshFinish:
                mTitleText.setText(REFRESH_HEADER_FINISH);
                mLastTime = new Date();
                break;
            default:
                break;
        }
        if (mLastTime != null) {
            mLastUpdateText.setText(formatLastUpdate(mLastTime));
            mLastUpdateText.setVisibility(View.VISIBLE);
        }
    }

    private String formatLastUpdate(Date time) {
        try {
            return new SimpleDateFormat(REFRESH_HEADER_UPDATE, Locale.getDefault()).format(time);
        } catch (IllegalArgumentException notAPattern) {
            return REFRESH_HEADER_UPDATE + " " + new SimpleDateFormat("M-d HH:mm", Locale.getDefault()).format(time);
        }
    }
}
