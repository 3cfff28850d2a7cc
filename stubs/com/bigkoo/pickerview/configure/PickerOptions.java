// Stand-in for Android-PickerView's picker settings (not served by any registry): the settings this app's builder calls set.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Typeface;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.view.WheelView;

/** Settings collected by OptionsPickerBuilder and read by OptionsPickerView. */
public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;

    public String textContentConfirm = "Confirm";
    public String textContentCancel = "Cancel";
    public String textContentTitle = "";
    public int textSizeSubmitCancel = 17;
    public int textSizeTitle = 18;
    public int textSizeContent = 18;
    public int textColorConfirm = 0xFF057AFF;
    public int textColorCancel = 0xFF057AFF;
    public int textColorTitle = 0xFF000000;
    public int bgColorTitle = 0xFFF5F5F5;
    public int bgColorWheel = 0xFFFFFFFF;
    public int textColorCenter = 0xFF2A2A2A;
    public int textColorOut = 0xFFA8A8A8;
    public int dividerColor = 0xFFD5D5D5;
    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;
    public float lineSpacingMultiplier = 1.6f;
    public Typeface font = Typeface.MONOSPACE;
    public boolean cyclic1;
    public boolean cyclic2;
    public boolean cyclic3;
    public int option1;
    public int option2;
    public int option3;
    public boolean cancelable = true;
    public boolean isDialog;
    public boolean isRestoreItem;
}
