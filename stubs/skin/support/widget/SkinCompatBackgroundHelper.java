// Stand-in for skin-support's SkinCompatBackgroundHelper (skin SDK, not served): remembers a
// view's background resource and re-applies it, resolved to its skin twin, on applySkin.
package skin.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;

public class SkinCompatBackgroundHelper {

    private static final int[] BACKGROUND_ATTRS = {android.R.attr.background};

    private final View mView;
    private int mBackgroundResId;

    /** Registers the view with the manager when it is skinnable itself. */
    public SkinCompatBackgroundHelper(View view) {
        mView = view;
        if (view instanceof SkinCompatSupportable) {
            SkinCompatManager.getInstance().register((SkinCompatSupportable) view);
        }
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = mView.getContext().obtainStyledAttributes(attrs, BACKGROUND_ATTRS, defStyleAttr, 0);
        try {
            mBackgroundResId = a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
        applyIfSkinned();
    }

    public void onSetBackgroundResource(int resId) {
        mBackgroundResId = resId;
        applyIfSkinned();
    }

    /**
     * Sets the background through setBackground, not setBackgroundResource, so the view's
     * setBackgroundResource override does not record the twin's id as the base id.
     */
    public void applySkin() {
        if (mBackgroundResId == 0) {
            return;
        }
        Context context = mView.getContext();
        mView.setBackground(ContextCompat.getDrawable(context,
                SkinCompatResources.getSkinResId(context, mBackgroundResId)));
    }

    private void applyIfSkinned() {
        if (SkinCompatResources.getSkinResId(mView.getContext(), mBackgroundResId) != mBackgroundResId) {
            applySkin();
        }
    }
}
