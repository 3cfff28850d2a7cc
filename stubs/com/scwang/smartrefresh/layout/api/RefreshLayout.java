// Stand-in for SmartRefreshLayout's RefreshLayout interface (not served by any registry): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** The refresh container as its listeners see it: they end a refresh or load-more through it. */
public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Ends the running refresh now. */
    RefreshLayout finishRefresh();

    /** Ends the running refresh after the given delay in milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends the running load-more now. */
    RefreshLayout finishLoadMore();

    /** Ends the running load-more after the given delay in milliseconds. */
    RefreshLayout finishLoadMore(int delayed);
}
