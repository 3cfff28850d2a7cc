// Stand-in for skin-support's SkinCompatRadioButton (skin SDK, not served): a radio button whose
// background and text color resources follow skin switches.
package skin.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatRadioButton extends AppCompatRadioButton implements SkinCompatSupportable {

    private static final int[] TEXT_COLOR_ATTRS = {android.R.attr.textColor};

    private SkinCompatBackgroundHelper mBackgroundHelper;
    private int mTextColorResId;

    public SkinCompatRadioButton(Context context) {
        this(context, null);
    }

    public SkinCompatRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.radioButtonStyle);
    }

    public SkinCompatRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_COLOR_ATTRS, defStyleAttr, 0);
        try {
            mTextColorResId = a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
        if (SkinCompatResources.getSkinResId(context, mTextColorResId) != mTextColorResId) {
            applyTextColor();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        // Null while the superclass constructor runs.
        if (mBackgroundHelper != null) {
            mBackgroundHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void applySkin() {
        if (mBackgroundHelper != null) {
            mBackgroundHelper.applySkin();
        }
        // Only the background and text color are re-applied here; skin-support's radio button also
        // re-skins its button drawable through a compound-button helper.
        applyTextColor();
    }

    private void applyTextColor() {
        if (mTextColorResId != 0) {
            Context context = getContext();
            setTextColor(ContextCompat.getColorStateList(context,
                    SkinCompatResources.getSkinResId(context, mTextColorResId)));
        }
    }
}
