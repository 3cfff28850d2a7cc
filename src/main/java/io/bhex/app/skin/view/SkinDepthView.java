/*
 * Makes the depth chart view follow the active skin. A SkinCompatBackgroundHelper reads the
 * background from the layout attributes when the view is built. It also records any background
 * resource set later and reapplies it when applySkin runs on a skin change.
 */
package io.bhex.app.skin.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;

import io.bhex.chart.DepthView;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinDepthView extends DepthView implements SkinCompatSupportable {
    /**
     * Set only in the three-argument constructor, which the other two reach by chaining; it is
     * still null while the super constructor runs, so overrides called from there must check for
     * null.
     */
    private SkinCompatBackgroundHelper mBackgroundTintHelper;

    public SkinDepthView(Context context) {
        this(context, null);
    }

    public SkinDepthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SkinDepthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        // defStyleAttr is 0 when the view is built through the one- or two-argument constructor.
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        // The view applies the drawable first, then the helper stores the resource id so a later
        // applySkin can reload that id from the new skin.
        super.setBackgroundResource(resid);
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.onSetBackgroundResource(resid);
        }
    }

    @Override
    public void applySkin() {
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.applySkin();
        }

    }
}
