// Stand-in for BaseRecyclerViewAdapterHelper's provider registry (not served by any registry): only what MultipleItemRvAdapter needs.
package com.chad.library.adapter.base.util;

import android.util.SparseArray;

import com.chad.library.adapter.base.provider.BaseItemProvider;

/** Holds the item providers of a MultipleItemRvAdapter, keyed by their view type. */
public class ProviderDelegate {

    private final SparseArray<BaseItemProvider> mProviders = new SparseArray<>();

    /** Registers a provider; two providers may not share a view type on one adapter. */
    public void registerProvider(BaseItemProvider provider) {
        if (provider == null) {
            throw new IllegalArgumentException("provider must not be null");
        }
        int viewType = provider.viewType();
        // A second provider for a view type that is already taken throws here, while the library's
        // ProviderDelegate keeps the first one and ignores the new one.
        if (mProviders.get(viewType) != null) {
            throw new IllegalStateException("a provider for view type " + viewType + " is already registered");
        }
        mProviders.put(viewType, provider);
    }

    public BaseItemProvider getProvider(int viewType) {
        return mProviders.get(viewType);
    }

    public SparseArray<BaseItemProvider> getItemProviders() {
        return mProviders;
    }
}
