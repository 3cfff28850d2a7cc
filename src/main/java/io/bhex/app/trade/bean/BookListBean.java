/*
 * One row of the order-book list. mType says whether the row carries a Book (TYPE_BOOK) or the
 * last-price fields (TYPE_LASTPRICE), and BookListAdapter reads it to choose the provider that
 * draws the row.
 */
package io.bhex.app.trade.bean;

import io.bhex.app.view.bean.Book;

public class BookListBean {
    public final static int TYPE_BOOK = 1;
    public final static int TYPE_LASTPRICE = 2;
    /**
     * Fixed at construction; use TYPE_BOOK or TYPE_LASTPRICE, since any other value maps to view
     * type 0, which has no provider.
     */
    public final int mType;

    /**
     * Needed for TYPE_BOOK rows: BookItemProvider.convert calls isBid on it.
     */
    private Book book;

    private String lastPrice;
    private String legalPrice;
    private String changeRate;
    /**
     * LastPriceProvider reads this as a signed number to pick the last-price color; null or empty
     * counts as green.
     */
    private String change;

    public BookListBean(int type) {
        mType = type;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public String getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(String lastPrice) {
        this.lastPrice = lastPrice;
    }

    public String getLegalPrice() {
        return legalPrice;
    }

    public void setLegalPrice(String legalPrice) {
        this.legalPrice = legalPrice;
    }

    public String getChangeRate() {
        return changeRate;
    }

    public void setChangeRate(String changeRate) {
        this.changeRate = changeRate;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }
}
