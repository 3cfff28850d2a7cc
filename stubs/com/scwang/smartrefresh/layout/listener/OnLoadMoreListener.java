// Stand-in for SmartRefreshLayout's OnLoadMoreListener (not served by any registry): only the members this app calls.
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Told when the user has pulled the content up past its end far enough and let go. */
public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
