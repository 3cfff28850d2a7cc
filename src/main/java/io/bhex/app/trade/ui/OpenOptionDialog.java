/*
 * Dialog that asks the user to open option trading, with an agreement checkbox, a protocol link
 * and two configurable buttons. The caller attaches the button listeners through the setters and
 * reads the checkbox with getOpenChecked. Tapping the protocol link opens the option service page
 * in the in-app web screen. show and dismiss are guarded so that a finishing or detached host does
 * not crash the app.
 */
package io.bhex.app.trade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.sdk.Urls;

/*
 * 开通期权弹出窗
 *
 * */
public class OpenOptionDialog extends Dialog {

    /**
     * Assigned after initViews in the constructor; the protocol listener reads it only when
     * clicked, by which time it is set.
     */
    private Context mContext;
    private TextView negativeButton, positiveButton;
    private TextView titleView;
    private CheckBox option_open_checkbox;
    private TextView signup_protocol;


    public OpenOptionDialog(Context context) {
        this(context, R.style.dialog);
    }

    public OpenOptionDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.setContentView(R.layout.open_option_layout);
        // A tap outside the dialog closes it without calling either button listener.
        setCanceledOnTouchOutside(true);
        initViews();

        mContext = context;
    }

    private void initViews() {
        option_open_checkbox = (CheckBox) findViewById(R.id.option_open_checkbox);
        negativeButton = (TextView) findViewById(R.id.update_id_cancel);
        positiveButton = (TextView) findViewById(R.id.update_id_ok);
        signup_protocol = findViewById(R.id.signup_protocol);

        signup_protocol.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mContext != null) {
                    // The page title is a format string filled in with the app name.
                    WebActivity.runActivity(mContext, mContext.getString(R.string.string_option_open_protocol, mContext.getString(R.string.app_name)), Urls.H5_URL_OPTION_SERVICE);
                }
            }
        });
    }

    /**
     * Opens the url as a PDF through ACTION_VIEW; NEW_TASK lets the context be a non-Activity, and
     * if no app handles PDFs startActivity throws ActivityNotFoundException.
     */
    private void starWebUrl(String url) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        String type = "application/pdf";
        Uri content_url = Uri.parse(url);
        intent.setDataAndType(content_url, type);
        mContext.startActivity(intent);
    }

    public boolean getOpenChecked() {
        return option_open_checkbox.isChecked();
    }

    public void setNegativeButton(int resid, View.OnClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(resid);
        negativeButton.setOnClickListener(listener);

    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
    }

    /**
     * Disabling also hides the button, but enabling does not show it again; only a later
     * setNegativeButton call makes it visible.
     */
    public void setNegativeButtonEnable(boolean enable) {
        negativeButton.setEnabled(enable);
        if (!enable) {
            negativeButton.setVisibility(View.GONE);
        }
        negativeButton.setClickable(enable);
    }

    /**
     * Keeps the button's current text and only makes it visible and sets the listener.
     */
    public void setNegativeButton(View.OnClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(listener);
    }

    /**
     * Takes a resolved color value, not a color resource id.
     */
    public void setNegativeButtonColor(int color) {
        negativeButton.setTextColor(color);
    }

    /**
     * 设置positive文字 及点击事件
     *
     * @param resid
     * @param listener
     */
    public void setPositiveButton(int resid, View.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(resid);
        positiveButton.setOnClickListener(listener);

    }

    /**
     * 设置positive文字 及点击事件
     *
     * @param text
     * @param listener
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);

    }


    /**
     * 设置positive点击事件
     *
     * @param listener
     */
    public void setPositiveButton(View.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(listener);
    }

    /**
     * 设置positive文字颜色
     *
     * @param color
     */
    public void setPositiveButtonColor(int color) {

        positiveButton.setTextColor(color);

    }

    @Override
    public void show() {
        // Skips showing when the host Activity is finishing; for other contexts any exception from
        // show is swallowed and the dialog is simply not shown.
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
        // Exceptions are swallowed, e.g. when the window has already been detached.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }
}
