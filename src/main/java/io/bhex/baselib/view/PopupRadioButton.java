/*
 * A skinnable radio button that hides its own check mark, sizes its top compound drawable from its
 * measured height, and can paint a popup drawable near the top-right corner of that icon. XML
 * attributes set whether the popup starts visible, which drawable it uses, and the size ratio;
 * showPopup and hidePopup switch it later. Sizes are recalculated after every measure, and the
 * popup is painted after the normal drawing so it lies over the content.
 */
package io.bhex.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import io.bhex.baselib.R;
import io.bhex.baselib.utils.PixelUtils;

import skin.support.widget.SkinCompatRadioButton;

public class PopupRadioButton extends SkinCompatRadioButton {

    /**
     * Popup drawable; while null nothing is painted and no popup bounds are set.
     */
    private Drawable popupRes;

    /**
     * Fraction of the measured height used as the icon size.
     */
    private float aspectRatio = 0.5f;

    /**
     * Holds View visibility constants only as a flag; the button's own visibility is not touched.
     */
    private int popupVisibility = GONE;

    public PopupRadioButton(Context context) {
        super(context);
        init(context, null);
    }

    public PopupRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PopupRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setButtonDrawable(new ColorDrawable(Color.TRANSPARENT)); //隐藏自带的单选按钮图标

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PopupRadioButton);

            boolean showPopup = array.getBoolean(R.styleable.PopupRadioButton_showPopup, false);
            popupRes = array.getDrawable(R.styleable.PopupRadioButton_popupSrc);
            // With base 1 a value such as "50%" reads as 0.5.
            aspectRatio = array.getFraction(R.styleable.PopupRadioButton_aspectRatio, 1, 100, 0.5f);

            if (showPopup) {
                popupVisibility = VISIBLE;
            } else {
                popupVisibility = GONE;
            }

            array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Bounds depend on the measured size, so they are redone after each measure.
        adjustDrawBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (popupVisibility == VISIBLE && popupRes != null) {
            popupRes.draw(canvas);
        }
    }

    /**
     * 根据比例调整两个Drawable的大小以及位置
     */
    private void adjustDrawBounds() {
        // Holds the full measured height, which is the base for the icon size.
        float centerPosY = getMeasuredHeight();

        Drawable[] drawables = getCompoundDrawables();
        // Index 1 of getCompoundDrawables is the top drawable.
        Drawable topDrawable = drawables[1];
        if (topDrawable != null) {
            float rateY = 1f;
            if (topDrawable instanceof BitmapDrawable
                    || topDrawable instanceof StateListDrawable) {
                // Only bitmap and state-list drawables use their intrinsic height over width, so
                // 40x80 gives 2; other types count as square.
                rateY = 1f * topDrawable.getIntrinsicHeight()
                        / topDrawable.getIntrinsicWidth();
            }

            int drawableWidth, drawableHeight;
            // Measured height 100 with ratio 0.5: a tall icon with rateY 2 gets width 25 and
            // height 50, while any rateY up to 1 gets a 50x50 box.
            if (rateY > 1) {
                drawableWidth = (int) (centerPosY * aspectRatio / rateY);
                drawableHeight = (int) (drawableWidth * rateY);
            } else {
                drawableWidth = drawableHeight = (int) (centerPosY * aspectRatio);
            }

            //按比例计算实际高度，并在预留区域内垂直居中
            int scaledHeight = (int) (drawableWidth * rateY);
            int offset = (drawableHeight - scaledHeight) / 2;
            topDrawable.setBounds(0, offset, drawableWidth, scaledHeight + offset);
            // The drawables are set again so the view uses the new bounds.
            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }

        if (popupRes != null) {
            float posX = getMeasuredWidth();

            int width, height;
            if (popupRes instanceof BitmapDrawable
                    || popupRes instanceof StateListDrawable) {
                width = popupRes.getIntrinsicWidth();
                height = popupRes.getIntrinsicHeight();
            } else {
                // Other drawable types get a fixed 30dp square.
                width = height = PixelUtils.dp2px(30);
            }

            // The popup is placed from the top drawable's bounds, so a top drawable must be
            // present whenever a popup drawable is set.
            Rect textDrawableBound = topDrawable.getBounds();
            // Half the width plus half the icon width is the icon's right edge when the icon is
            // centred: width 200 with a 50px icon gives 125.
            int left = (int) (posX / 2 + textDrawableBound.width() / 2); //将中心点放在图片的右上方
            // The popup's vertical centre sits on the icon's top edge: padding 10, icon top 12 and
            // popup height 20 give a bottom of 32 and a top of 12.
            int bottom = getPaddingTop() + textDrawableBound.top + height / 2;
            popupRes.setBounds(left, bottom - height, left + width, bottom);
        }
    }

    public void showPopup() {
        // Bounds stay as last measured; invalidate only repaints with the new flag.
        popupVisibility = VISIBLE;
        invalidate();
    }

    public void hidePopup() {
        popupVisibility = GONE;
        invalidate();
    }
}
