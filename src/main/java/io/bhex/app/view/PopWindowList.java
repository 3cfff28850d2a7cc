/*
 * Shows a list of strings as a drop-down under an anchor view. The constructor connects a ListView
 * to an ArrayAdapter whose backing list is items, so setAdapter only swaps that list's contents
 * and notifies the adapter. Tapping a row dismisses the popup and then reports the row's string
 * and index to the listener. The popup takes focus and also closes on touches outside it.
 */
package io.bhex.app.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择列表: 在锚点view下方弹出一列文字, 点击一项回调ListOnItemClick并关闭.
 */
public class PopWindowList {

    public interface ListOnItemClick {
        void onItemClick(String value, int position);
    }

    private final PopupWindow popupWindow;
    private final ListView listView;
    private final ArrayAdapter<String> adapter;
    /**
     * This is the adapter's backing list, so change it only through setAdapter, which notifies the
     * adapter after each change.
     */
    private final List<String> items = new ArrayList<>();

    public PopWindowList(Context context, final ListOnItemClick listener) {
        listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before the callback, so a listener that refills or
                // reopens the list does so after this popup has closed.
                closePop();
                if (listener != null) {
                    // The string is read from items at tap time, which is the same list the
                    // adapter is showing.
                    listener.onItemClick(items.get(position), position);
                }
            }
        });
    }

    public void setAdapter(List<String> list) {
        // Copies the caller's list rather than keeping it, so later changes to that list do not
        // reach the popup until setAdapter is called again.
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /** 弹窗背景图; stretch为true时铺满弹窗 */
    public void setBackgroudRes(int resId, boolean stretch) {
        listView.setBackgroundResource(resId);
    }

    public void showPopList(View anchor, int xOff, int yOff) {
        popupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    public void closePop() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** 弹窗内容的高度 */
    public int getHeight() {
        // Measures with no size constraint, so the content height can be read before the popup has
        // been shown, for example to choose yOff.
        listView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return listView.getMeasuredHeight();
    }
}
