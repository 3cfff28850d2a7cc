// Stand-in for BaseRecyclerViewAdapterHelper's MultipleItemRvAdapter (not served by any registry): only the members this app calls.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.util.ProviderDelegate;

import java.util.List;

/**
 * Adapter whose rows come in several view types, each rendered by a BaseItemProvider. Subclasses
 * map an item to its type in getViewType(), register one provider per type in
 * registerItemProvider(), and call finishInitialize() at the end of their constructor.
 */
public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    protected ProviderDelegate mProviderDelegate = new ProviderDelegate();

    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    /** Registers the providers; must be called once the subclass's own fields are set. */
    public void finishInitialize() {
        // This stub only registers the providers; the library's finishInitialize also hands each
        // provider the adapter's data list as its mData.
        registerItemProvider();
    }

    protected abstract int getViewType(T t);

    public abstract void registerItemProvider();

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseItemProvider provider = providerFor(viewType);
        provider.mContext = parent.getContext();
        return createBaseViewHolder(parent, provider.layout());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void convert(V helper, T item) {
        BaseItemProvider<T, V> provider = providerFor(helper.getItemViewType());
        provider.mContext = helper.itemView.getContext();
        provider.convert(helper, item, helper.getLayoutPosition() - getHeaderLayoutCount());
    }

    /** A row tap goes to the row's provider, then to the adapter's OnItemClickListener if one is set. */
    @Override
    protected void bindViewClickListener(final V helper) {
        // In this stub a row tap reaches both the provider and the adapter's OnItemClickListener,
        // and long presses are not handled. In the library, the provider's onClick (or
        // onLongClick) runs only while the adapter has no item click (or long-click) listener of
        // its own.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                int position = helper.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                int dataPosition = position - getHeaderLayoutCount();
                if (dataPosition < 0 || dataPosition >= mData.size()) {
                    return;
                }
                BaseItemProvider<T, V> provider = providerFor(helper.getItemViewType());
                provider.onClick(helper, mData.get(dataPosition), dataPosition);
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(MultipleItemRvAdapter.this, v, dataPosition);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private BaseItemProvider<T, V> providerFor(int viewType) {
        BaseItemProvider<T, V> provider = mProviderDelegate.getProvider(viewType);
        if (provider == null) {
            throw new IllegalStateException("no item provider registered for view type " + viewType);
        }
        return provider;
    }
}
