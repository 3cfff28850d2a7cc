/*
 * Base Activity that every screen extends: it creates a ViewFinder in onCreate, tracks destruction
 * for isAlive, and owns one lazily created progress dialog. The dialog is shared by reference
 * count: each showProgressDialog increments, each dismissProgressDialog decrements, and only the
 * call that reaches zero hides it. onDestroy marks the Activity dead, hides the dialog and resets
 * the count, after which show is ignored and dismiss never touches the window.
 */
package io.bhex.baselib.mvp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import io.bhex.baselib.R;
import io.bhex.baselib.utils.ViewFinder;

/**
 * 所有界面Activity的基类: 提供 viewFinder、加载中的对话框和 isAlive.
 */
public class BaseCoreActivity extends AppCompatActivity implements BaseUI {

    protected ViewFinder viewFinder;

    private boolean mDestroyed = false;
    private Dialog mProgressDialog;
    /**
     * 加载框的引用计数: 每次show加一, 每次dismiss减一, 减到0才真正关闭.
     * 例如两个并行的请求各自show/dismiss, 第一个结束时加载框仍然显示.
     */
    private int mProgressRef = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewFinder通过Window查找, 在setContentView之前创建也可以用; 找不到的id不缓存
        viewFinder = new ViewFinder(this);
    }

    @Override
    protected void onDestroy() {
        // Set first so any show or dismiss that arrives during or after teardown sees the Activity
        // as gone.
        mDestroyed = true;
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Clearing the count makes stray dismiss calls after destruction harmless.
        mProgressRef = 0;
        super.onDestroy();
    }

    /**
     * 界面还能更新: 没有在结束中, 也没有被销毁
     */
    @Override
    public boolean isAlive() {
        return !mDestroyed && !isFinishing();
    }

    /**
     * 显示加载框. title和msg都为空时只显示转圈; 有msg时显示msg, 否则显示title.
     * 界面已经不在(isAlive为false)时什么都不做.
     */
    @Override
    public void showProgressDialog(String msg_title, String msg) {
        if (!isAlive()) {
            return;
        }
        // Counted before the dialog exists, so the first show makes the count 1 and a matching
        // dismiss brings it back to 0.
        mProgressRef++;
        // One Dialog instance is created on first use and reused; later calls only update its
        // text.
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(this);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setContentView(R.layout.base_progress_dialog_layout);
            Window window = mProgressDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            mProgressDialog.setCanceledOnTouchOutside(false);
            // 用户按返回键取消时计数清零, 下一次show重新开始计数
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mProgressRef = 0;
                }
            });
        }
        TextView msgView = mProgressDialog.findViewById(R.id.base_progress_message);
        if (msgView != null) {
            // msg wins over msg_title. Example: ("Loading", "") shows "Loading", ("Loading",
            // "Saving") shows "Saving", and ("", null) hides the text view so only the spinner
            // remains.
            String text = !TextUtils.isEmpty(msg) ? msg : msg_title;
            if (TextUtils.isEmpty(text)) {
                msgView.setVisibility(View.GONE);
            } else {
                msgView.setText(text);
                msgView.setVisibility(View.VISIBLE);
            }
        }
        // A second show while visible only updates the text and count, so the window is never
        // shown twice.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 关闭加载框(按引用计数, 见 showProgressDialog)
     */
    @Override
    public void dismissProgressDialog() {
        if (mProgressDialog == null) {
            return;
        }
        // Floor at zero: an unmatched dismiss, for example after a back-key cancel has already
        // reset the count, cannot drive it negative.
        if (mProgressRef > 0) {
            mProgressRef--;
        }
        // Checking mDestroyed avoids dismissing a dialog whose window belongs to a destroyed
        // Activity; onDestroy already closed it.
        if (mProgressRef == 0 && mProgressDialog.isShowing() && !mDestroyed) {
            mProgressDialog.dismiss();
        }
    }
}
