/*
 * A dialog that shows a title over a list of strings and is built through the nested Builder.
 * create inflates the layout, fills in the title and list, and sends each item tap to the caller's
 * listener with the tapped position. show then sizes the window to 90% of the screen width before
 * displaying it. setDialogWidth is static, so other dialogs can use it as well.
 */
package io.bhex.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.bhex.app.R;

public class CustomListAlertDialog extends Dialog {

    public CustomListAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomListAlertDialog(Context context) {
        super(context);
    }

    /**
     * The width is set on every show, before super.show; a 1080 px wide screen gives a 972 px
     * dialog.
     */
    @Override
    public void show() {
        setDialogWidth(this, 0.9f);
        super.show();

    }

    /**
     * 按屏幕宽度的百分比设置对话框宽度
     *
     * @param dialog
     * @param percentage 百分比取值大于0-小于等于1
     */
    public static void setDialogWidth(Dialog dialog, float percentage) {
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 获取屏幕宽高用
        DisplayMetrics displayMetrices = new DisplayMetrics();
        // Screen size comes from the window manager's default display, not from the dialog's
        // current size, and the product is truncated to whole pixels.
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(displayMetrices);
        // 设置Dialog宽度比例
        lp.width = (int) (displayMetrices.widthPixels * percentage);
        dialogWindow.setAttributes(lp);
    }

    public static class Builder {
        private String title;

        /**
         * Controls both cancelling with the back key and cancelling by a touch outside the dialog.
         */
        private boolean isCancelable = true;
        private TextView tv_Title;
        private Context context;
        private DialogInterface.OnClickListener listener;
        private String[] items;
        private ListView listView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The resource is resolved immediately with the builder's context.
         */
        public Builder setTitle(int id) {
            this.title = (String) context.getResources().getString(id);
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder setItems(String[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.listener = listener;
            return this;
        }

        /**
         * Builds a new dialog on each call with the dialog style. The title and items are read
         * here, so the setters must be called before create.
         */
        public CustomListAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomListAlertDialog dialog = new CustomListAlertDialog(context, R.style.dialog);

            View layout = inflater.inflate(R.layout.customlist_alert_dialog, null);

            dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tv_Title = ((TextView) layout.findViewById(R.id.title));
            tv_Title.setText(title);
            listView = ((ListView) layout.findViewById(R.id.list));
            listView.setAdapter(new ArrayAdapter<String>(context, R.layout.customlist_alert_dialog_item, items));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // With no listener a tap does nothing and the dialog stays open. With one, the
                    // listener receives the dialog and the zero-based row before dismiss runs.
                    if (listener != null) {
                        listener.onClick(dialog, position);
                        dialog.dismiss();
                    }
                }
            });

            dialog.setContentView(layout);
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isCancelable);
            return dialog;
        }

        /**
         * Returns null until create has run; after several calls to create it returns the title
         * view of the last dialog only.
         */
        public TextView getTitle() {
            return this.tv_Title;
        }

    }
}
