/*
 * A focusable PopupWindow that shows the given view at the given size and closes on touches
 * outside it.
 */
package io.bhex.app.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出窗口: 给定内容view和宽高, 点击外部关闭
 */
public class PopWindow extends PopupWindow {

    public PopWindow(Context context, View contentView, int width, int height) {
        super(contentView, width, height, true);
        setOutsideTouchable(true);
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // Android releases.
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
    }
}
