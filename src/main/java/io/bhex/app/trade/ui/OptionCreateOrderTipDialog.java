/*
 * Tip dialog shown before placing an option order, with a checkbox to stop the reminder. Its
 * static helpers keep the time the box was last ticked in SPEx. The tip is suppressed for 24 hours
 * after that time. Callers check getOptionTipSPShow before showing the dialog and pass
 * getTipChecked to setOptionTipSP afterwards.
 */
package io.bhex.app.trade.ui;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.view.BasePopDialog;
import io.bhex.baselib.core.SPEx;

/*
 * 期权下单提示弹出窗
 *
 * */
public class OptionCreateOrderTipDialog extends BasePopDialog {

    private CheckBox option_open_checkbox;
    private TextView dialog_title;

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static long ONE_DAY = 24 * 60 * 60 * 1000;

    public OptionCreateOrderTipDialog(Context context) {
        this(context, R.style.dialog);
    }

    public OptionCreateOrderTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.setContentView(R.layout.option_create_tip_layout);
        setCanceledOnTouchOutside(true);
        initViews();

    }

    @Override
    protected void initViews() {
        super.initViews();
        option_open_checkbox = findViewById(R.id.option_open_checkbox);
        dialog_title = findViewById(R.id.dialog_title);


    }

    /**
     * The default of 0 means no time was ever stored, so the tip shows. E.g. ticked at T and
     * checked at T+23h gives false; checked at T+25h gives true.
     */
    public static boolean getOptionTipSPShow() {
        long current = System.currentTimeMillis();
        long checkOptionTipTime = SPEx.get("checkOptionTipTime", 0l);


        return (current - checkOptionTipTime) >= ONE_DAY;
    }

    /**
     * Only a ticked box updates the timestamp; leaving it unticked keeps any earlier suppression
     * window.
     */
    public static void setOptionTipSP(boolean isCheck) {
        if (isCheck) {
            SPEx.set("checkOptionTipTime", System.currentTimeMillis());
        }
    }

    public boolean getTipChecked() {
        return option_open_checkbox.isChecked();
    }

    /**
     * Replaces the dialog title text with the caller's message.
     */
    public void setShowText(String text) {
        dialog_title.setText(text);
    }
}
