// Stand-in for SmartRefreshLayout's refresh states (not served by any registry): the states this stand-in's layout and header use.
package com.scwang.smartrefresh.layout.constant;

/** Where a SmartRefreshLayout is in its pull / refresh / load-more cycle. */
public enum RefreshState {
    /**
     * Fewer states than the library's RefreshState, which also has released and cancelled states.
     */
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    PullUpToLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish
}
