// Stand-in for BaseRecyclerViewAdapterHelper's BaseItemProvider (not served by any registry): only the members this app calls.
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Renders the rows of one view type inside a MultipleItemRvAdapter: viewType() names the type,
 * layout() the row layout, convert() binds a row and onClick() handles a tap on the row.
 */
public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    /** Context of the RecyclerView; set by the adapter before rows are bound. */
    public Context mContext;

    public abstract int viewType();

    public abstract int layout();

    /**
     * Unlike the library's provider, this one has no mData list and no onLongClick hook.
     */
    public abstract void convert(V helper, T data, int position);

    /** Called when the row itself is tapped; nothing by default. */
    public void onClick(V helper, T data, int position) {
    }
}
