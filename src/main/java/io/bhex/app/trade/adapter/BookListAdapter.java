/*
 * Order-book list adapter that mixes book rows with a last-price row. It picks a provider for each
 * item from BookListBean.mType, and both providers share the click listener given to the
 * constructor.
 */
package io.bhex.app.trade.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import io.bhex.app.trade.bean.BookListBean;
import io.bhex.app.trade.listener.BookClickListener;

import java.util.List;

public class BookListAdapter extends MultipleItemRvAdapter<BookListBean, BaseViewHolder> {
    private final BookClickListener mClickListener;

    public BookListAdapter(@Nullable List<BookListBean> data, BookClickListener listener) {
        super(data);
        mClickListener = listener;
        // The listener must be assigned before this call, because finishInitialize makes the
        // library call registerItemProvider, which reads mClickListener.
        finishInitialize();
    }

    @Override
    protected int getViewType(BookListBean data) {
        if (data.mType == BookListBean.TYPE_BOOK) {
            return BookListBean.TYPE_BOOK;
        } else if (data.mType == BookListBean.TYPE_LASTPRICE) {
            return BookListBean.TYPE_LASTPRICE;
        }

        // Any type other than TYPE_BOOK or TYPE_LASTPRICE maps to 0, and no provider is registered
        // for 0.
        return 0;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new BookItemProvider(mClickListener));
        mProviderDelegate.registerProvider(new LastPriceProvider(mClickListener));
    }
}
