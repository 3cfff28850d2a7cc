/*
 * Base dialog that loads a fixed two-button layout and exposes setters for each button's text,
 * listener, colour and availability. show and dismiss are guarded, so a finishing Activity or a
 * failing window call does not throw into the caller.
 */
package io.bhex.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import io.bhex.app.R;

public class BasePopDialog extends Dialog {


    private TextView negativeButton, positiveButton;
    private TextView titleView;

    private Context mContext;

    public BasePopDialog(Context context) {
        this(context, R.style.dialog);
    }

    public BasePopDialog(Context context, int theme) {
        super(context, theme);
        // The content view must be set before initViews, or the findViewById lookups would return
        // null.
        setContentView(R.layout.open_option_layout);
        this.setCanceledOnTouchOutside(true);
        initViews();
        mContext = context;
    }

    protected void initViews() {
        negativeButton = (TextView) findViewById(R.id.update_id_cancel);
        positiveButton = (TextView) findViewById(R.id.update_id_ok);
    }

    /**
     * Every setter that attaches a listener also makes its button visible, which undoes a GONE
     * left by setNegativeButtonEnable(false).
     */
    public void setNegativeButton(int id, View.OnClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(id);
        negativeButton.setOnClickListener(listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
    }

    public void setNegativeButtonEnable(boolean enable) {
        negativeButton.setEnabled(enable);
        // Disabling also hides the button, but enabling does not show it again; only the setters
        // that take a listener do that.
        if (!enable) {
            negativeButton.setVisibility(View.GONE);
        }
        negativeButton.setClickable(enable);
    }

    public void setNegativeButton(View.OnClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(listener);
    }

    public void setNegativeButtonColor(int color) {
        negativeButton.setTextColor(color);
    }

    public void setPositiveButton(int id, View.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(id);
        positiveButton.setOnClickListener(listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }

    public void setPositiveButton(View.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(listener);
    }

    public void setPositiveButtonColor(int color) {
        positiveButton.setTextColor(color);

    }

    @Override
    public void show() {
        // A finishing Activity skips the show entirely, because adding a window to it can fail.
        // Other contexts try to show and swallow any exception.
        if (getContext() instanceof Activity) {
            if (!((Activity) getContext()).isFinishing()) {
                super.show();
            }
        } else {
            try {
                super.show();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void dismiss() {
        // Exceptions from dismissing are swallowed, so callers can dismiss without checking the
        // dialog's state first.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }


}
