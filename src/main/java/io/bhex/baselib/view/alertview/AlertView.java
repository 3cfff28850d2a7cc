/*
 * Builds the whole dialog once, in the constructor, as a vertical stack of centred TextViews;
 * after that, show and dismiss only drive the wrapped Dialog. Each option row gets a listener from
 * click, which marks the dialog as clicked, dismisses it and reports the row's index. The Dialog's
 * cancel listener reports -1 only when no row was tapped, and its dismiss listener passes every
 * close on to the optional OnDismissListener. The clicked flag is shared by these paths and is
 * reset by show.
 */
package io.bhex.baselib.view.alertview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选项弹框: 标题、说明, 然后一行一个选项(先destructive红字, 后others), 最后是取消.
 * ActionSheet从底部弹出, Alert居中. 点选项回调其下标, 点取消或返回回调-1, 之后关闭.
 */
public class AlertView {

    /**
     * Style only changes the window gravity: ActionSheet sits at the bottom and Alert in the
     * centre, and both span the full width.
     */
    public enum Style {
        ActionSheet,
        Alert
    }

    private static final int COLOR_TEXT = 0xff191d29;
    private static final int COLOR_DESTRUCTIVE = 0xffed3756;
    private static final int COLOR_HINT = 0xff919598;

    private final Dialog dialog;
    private OnDismissListener onDismissListener;
    /**
     * Set by any row tap and cleared by show; the cancel listener checks it before reporting -1.
     */
    private boolean clicked;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            // Title and message rows get no click listener, so tapping them does nothing.
            root.addView(row(context, title, COLOR_HINT, null));
        }
        if (!TextUtils.isEmpty(msg)) {
            root.addView(row(context, msg, COLOR_HINT, null));
        }
        // Indexes run on across both arrays: with destructive {"Delete"} and others {"Copy",
        // "Share"}, Delete is 0, Copy 1 and Share 2.
        int position = 0;
        if (destructive != null) {
            for (String item : destructive) {
                root.addView(row(context, item, COLOR_DESTRUCTIVE, click(position++, onItemClickListener)));
            }
        }
        if (others != null) {
            for (String item : others) {
                root.addView(row(context, item, COLOR_TEXT, click(position++, onItemClickListener)));
            }
        }
        if (!TextUtils.isEmpty(cancel)) {
            // The cancel row reports -1, the same value a back press or an outside tap reports
            // through the cancel listener; if cancel is null or empty, no cancel row is added.
            root.addView(row(context, cancel, COLOR_TEXT, click(-1, onItemClickListener)));
        }
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the white root show from edge to edge, and
            // MATCH_PARENT width stretches the rows across the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(style == Style.ActionSheet ? Gravity.BOTTOM : Gravity.CENTER);
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (!clicked && onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, -1);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(AlertView.this);
                }
            }
        });
    }

    private View.OnClickListener click(final int position, final OnItemClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag and dismisses before calling the listener, so the dialog is
                // already closing when the callback runs.
                clicked = true;
                dismiss();
                if (listener != null) {
                    listener.onItemClick(AlertView.this, position);
                }
            }
        };
    }

    /**
     * Builds one 16sp centred row; a null listener leaves the row inert.
     */
    private static TextView row(Context context, String text, int color, View.OnClickListener listener) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        // 14dp padding on every side, converted to pixels with the display density; for example,
        // density 3 gives 42px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        tv.setPadding(padding, padding, padding, padding);
        if (listener != null) {
            tv.setOnClickListener(listener);
        }
        return tv;
    }

    /**
     * Returns this for chaining; the listener is read at dismiss time, so it can be set after
     * construction.
     */
    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public void show() {
        clicked = false;
        dialog.show();
    }

    /**
     * Guarded by isShowing, so calling it twice, or before show, does nothing to the Dialog.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
