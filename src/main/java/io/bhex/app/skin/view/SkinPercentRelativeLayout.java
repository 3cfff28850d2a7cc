/*
 * Percent-based relative layout whose background follows skin changes. A
 * SkinCompatBackgroundHelper, created in the constructor chain, loads the background from XML
 * attributes. It remembers any resource id passed to setBackgroundResource and reapplies it when
 * applySkin is called.
 */
package io.bhex.app.skin.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinPercentRelativeLayout extends PercentRelativeLayout implements SkinCompatSupportable {
    /**
     * Null until the super constructor returns; any call made during super construction reaches
     * the overrides below with it unset.
     */
    private SkinCompatBackgroundHelper mBackgroundTintHelper;

    public SkinPercentRelativeLayout(Context context) {
        this(context, null);
    }

    public SkinPercentRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SkinPercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        // Reads the background declared in XML, using defStyleAttr 0 when the shorter constructors
        // are used.
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        // The super call sets the drawable now; the helper call only records the id so the next
        // skin switch can resolve the same resource again.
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
