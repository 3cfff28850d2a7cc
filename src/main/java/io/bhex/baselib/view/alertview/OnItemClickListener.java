/*
 * Called both for row taps and for dialog cancellation.
 */
package io.bhex.baselib.view.alertview;

/**
 * AlertView的选项点击: position为选项下标(先destructive后others), 取消为-1.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
