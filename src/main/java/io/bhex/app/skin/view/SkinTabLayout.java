/*
 * Tab layout whose background can be reskinned at runtime. The constructor chain ends in one
 * constructor that builds a SkinCompatBackgroundHelper and loads the XML background. Later
 * setBackgroundResource calls are recorded, and applySkin reloads the recorded background for the
 * current skin.
 */
package io.bhex.app.skin.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinTabLayout extends TabLayout implements SkinCompatSupportable {
    /**
     * Assigned after super returns, so the null checks cover overrides invoked during TabLayout's
     * own construction.
     */
    private SkinCompatBackgroundHelper mBackgroundTintHelper;

    public SkinTabLayout(Context context) {
        this(context, null);
    }

    public SkinTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        // After the view sets the drawable, the helper keeps the id so applySkin can swap in the
        // skinned version of the same resource.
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
