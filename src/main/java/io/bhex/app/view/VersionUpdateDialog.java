/*
 * Builds a dialog from the version_update_dialog layout with a title, a message and two text
 * buttons, plus setters that fill those views. Each text or listener setter also makes its view
 * visible. The button setters accept a resource id, a string or only a listener. show skips the
 * call when the context is an Activity that is finishing and otherwise swallows exceptions.
 * dismiss always swallows them.
 */
package io.bhex.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import io.bhex.app.R;

public class VersionUpdateDialog extends Dialog {

    private TextView titleView;
    private TextView msgView;
    private TextView negativeButton;
    private TextView positiveButton;

    public VersionUpdateDialog(Context context) {
        this(context, R.style.dialog);
    }

    public VersionUpdateDialog(Context context, int themeId) {
        super(context, themeId);
        // The layout must be set before initViews, since findViewById searches the content view.
        setContentView(R.layout.version_update_dialog);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.dialog_title);
        msgView = (TextView) findViewById(R.id.update_content);
        negativeButton = (TextView) findViewById(R.id.update_id_cancel);
        positiveButton = (TextView) findViewById(R.id.update_id_ok);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(titleId);
    }

    public void setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void setTitle(Spanned title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void setMessage(int messageId) {
        msgView.setVisibility(View.VISIBLE);
        msgView.setText(messageId);
    }

    public void setMessage(String msg) {
        msgView.setVisibility(View.VISIBLE);
        msgView.setText(msg);
    }

    public void setMessage(Spanned msg) {
        msgView.setVisibility(View.VISIBLE);
        msgView.setText(msg);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(textId);
        negativeButton.setOnClickListener(listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
    }


    /**
     * Disabling also hides the button with GONE; enabling only restores clickability and does not
     * make it visible again.
     */
    public void setNegativeButtonEnable(boolean enable) {
        negativeButton.setEnabled(enable);
        if (!enable) {
            negativeButton.setVisibility(View.GONE);
        }
        negativeButton.setClickable(enable);
    }


    /**
     * Keeps whatever text the button already has and only attaches the listener and shows it.
     */
    public void setNegativeButton(View.OnClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(listener);
    }

    public void setNegativeButtonColor(int color) {
        negativeButton.setTextColor(color);
    }


    public void setPositiveButton(int textId, View.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(textId);
        positiveButton.setOnClickListener(listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }

    /**
     * Like the negative variant, this keeps the button's current text.
     */
    public void setPositiveButton(View.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(listener);
    }

    public void setPositiveButtonColor(int color) {
        positiveButton.setTextColor(color);
    }

    @Override
    public void show() {
        // For an Activity context, showing is skipped while it is finishing, and no exception is
        // caught on this path. Any other context is shown inside a try that discards failures.
        Context context = getContext();
        if (context != null && context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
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
        // Any exception from the framework dismiss is discarded, so a failed dismiss never reaches
        // the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

}
