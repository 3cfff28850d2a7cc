/*
 * Builds and shows two kinds of dialog and returns each one already visible, so callers can
 * dismiss it later. showDialog wraps a platform AlertDialog and routes its buttons and its cancel
 * event to OnButtonEventListener. showShareDialogOneBtn inflates dialog_share_layout, previews an
 * image file and sends all four buttons through one click handler to OnShareListener. Both methods
 * accept a null listener.
 */
package io.bhex.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.bhex.app.R;

/**
 * 通用对话框: 确认/取消对话框, 截图分享对话框
 */
public class DialogUtils {

    public interface OnButtonEventListener {
        void onConfirm();

        void onCancel();
    }

    public interface OnShareListener {
        void onShareWx();

        void onShareWxCircle();

        void onSavePic();

        void onCancel();
    }

    /**
     * 标题为空时不显示标题; 确认按钮调 onConfirm, 取消按钮和返回调 onCancel
     */
    public static Dialog showDialog(Context context, String title, String content, String sure, String cancel,
                                    boolean cancelable, final OnButtonEventListener listener) {
        // The cancel event and the negative button both call onCancel, so the listener gets a
        // single callback however the user declines.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(content)
                .setCancelable(cancelable)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setPositiveButton(sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        AlertDialog dialog = builder.create();
        // The dialog is shown before it is returned, so the context must be able to host a window,
        // such as a running Activity.
        dialog.show();
        return dialog;
    }

    /**
     * 截图分享: 预览图片(imagePath), 下方微信、朋友圈、保存图片和取消
     */
    public static Dialog showShareDialogOneBtn(Activity activity, String title, String imagePath, boolean cancelable,
                                               final OnShareListener listener) {
        final Dialog dialog = new Dialog(activity);
        // The layout must contain share_title, share_preview, share_wx, share_wx_circle,
        // share_save and share_cancel; if an id is missing, the findViewById calls below return
        // null.
        dialog.setContentView(R.layout.dialog_share_layout);
        dialog.setCancelable(cancelable);
        TextView titleView = (TextView) dialog.findViewById(R.id.share_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // The file is decoded at full size on the calling thread. An unreadable file gives a null
        // bitmap and an empty preview.
        if (!TextUtils.isEmpty(imagePath)) {
            ((ImageView) dialog.findViewById(R.id.share_preview)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before any callback runs, so the listener can open
                // another screen or dialog without this one on top.
                dialog.dismiss();
                if (listener == null) {
                    return;
                }
                int id = v.getId();
                if (id == R.id.share_wx) {
                    listener.onShareWx();
                } else if (id == R.id.share_wx_circle) {
                    listener.onShareWxCircle();
                } else if (id == R.id.share_save) {
                    listener.onSavePic();
                } else {
                    listener.onCancel();
                }
            }
        };
        dialog.findViewById(R.id.share_wx).setOnClickListener(onClick);
        dialog.findViewById(R.id.share_wx_circle).setOnClickListener(onClick);
        dialog.findViewById(R.id.share_save).setOnClickListener(onClick);
        dialog.findViewById(R.id.share_cancel).setOnClickListener(onClick);
        // When the dialog is cancelable, closing it with back or an outside touch calls no
        // listener method, because no cancel listener is set.
        dialog.show();
        return dialog;
    }
}
