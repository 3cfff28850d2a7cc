// Stand-in for Android-PickerView's WheelView (not served by any registry): only the members this app's picker uses.
package com.contrarywind.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.NumberPicker;

import java.util.List;

/**
 * One scrollable wheel of choices, built on Android's NumberPicker: it shows the items' toString()
 * texts and reports the index of the chosen one.
 */
public class WheelView extends NumberPicker {

    /** How the selection dividers are drawn; the NumberPicker underneath always draws them full width. */
    public enum DividerType {
        FILL, WRAP
    }

    private boolean mCyclic;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Choosing is by scrolling only; the text field inside must not bring up the keyboard.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /** Shows the items (an empty or null list shows one blank, disabled row) and selects the first. */
    public void setItems(List<?> items) {
        int count = items == null ? 0 : items.size();
        String[] values = new String[Math.max(count, 1)];
        values[0] = "";
        for (int i = 0; i < count; i++) {
            Object item = items.get(i);
            values[i] = item == null ? "" : item.toString();
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
        setValue(0);
        setWrapSelectorWheel(mCyclic);
        setEnabled(count > 0);
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        setWrapSelectorWheel(cyclic);
    }

    public void setCurrentItem(int index) {
        setValue(Math.max(getMinValue(), Math.min(index, getMaxValue())));
    }

    public int getCurrentItem() {
        return getValue();
    }

    /** Colour of the item texts (NumberPicker allows this from Android 10 on). */
    public void setCenterTextColor(int color) {
        // Before Android 10 the colour is dropped here. The library's WheelView draws its own text
        // and applies the colour on every version, and setContentTextSize below drops sizes in the
        // same way.
        if (Build.VERSION.SDK_INT >= 29) {
            setTextColor(color);
        }
    }

    /** Size of the item texts in sp (NumberPicker allows this from Android 10 on). */
    public void setContentTextSize(int sp) {
        if (Build.VERSION.SDK_INT >= 29) {
            setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        }
    }
}
