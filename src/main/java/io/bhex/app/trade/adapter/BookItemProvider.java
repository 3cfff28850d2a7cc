/*
 * Draws and handles taps for the order-book rows of type TYPE_BOOK in the multi-type book list.
 * convert tints the row by side and passes the row's Book to a BookView for drawing. onClick sends
 * that book's price to the listener shared with the last-price row.
 */
package io.bhex.app.trade.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import io.bhex.app.R;
import io.bhex.app.trade.bean.BookListBean;
import io.bhex.app.trade.listener.BookClickListener;
import io.bhex.app.view.BookView;
import io.bhex.app.view.bean.Book;

public class BookItemProvider extends BaseItemProvider<BookListBean, BaseViewHolder> {
    /**
     * The same listener instance is handed to LastPriceProvider by BookListAdapter, so book rows
     * and the last-price row report to one callback.
     */
    private final BookClickListener mClickListener;

    public BookItemProvider(BookClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, BookListBean data, int position) {
        // Bid rows get the green pressed-state background; every other row gets the red one.
        helper.setBackgroundRes(R.id.itemView, data.getBook().isBid() ? R.drawable.book_item_press_green_style : R.drawable.book_item_press_red_style);
        BookView bookView = helper.getView(R.id.bookView);
        bookView.setBook(data.getBook());
    }

    @Override
    public void onClick(BaseViewHolder helper, BookListBean data, int position) {
        super.onClick(helper, data, position);
        // A row without a Book still reports a click, with an empty price string rather than null.
        String price = "";
        Book book = data.getBook();
        if (null != book) {
            price = book.getPrice();
        }

        if (mClickListener != null) {
            // The BookView, not the whole row, is passed as the clicked view, along with the
            // price.
            mClickListener.onItemClick(helper.getView(R.id.bookView), price);
        }
    }

    @Override
    public int viewType() {
        return BookListBean.TYPE_BOOK;
    }

    @Override
    public int layout() {
        return R.layout.item_book_layout;
    }
}
