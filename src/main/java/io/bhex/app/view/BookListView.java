/*
 * Order-book widget whose children are, in order, a block of rows, a latest-price row and a second
 * block of rows. The rows before the price are filled by updateAskBookList and the rows after it
 * by updateBidBookList, and both index one shared list of BookView rows from the start. Taps on a
 * row or on the price text reach one listener as a Book. onMeasure subtracts the price row's
 * height and splits the remaining height evenly between the rows.
 */
package io.bhex.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.view.bean.Book;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 实时交易view
 */
public class BookListView extends LinearLayout implements BookView.OnClickListener {
    LayoutInflater layoutInflater;

    private List<BookView> bookViewList;

    private View latestPriceLayout;

    private TextView priceTx;
    private TextView priceTx2;
    /**
     * These are the row counts the update methods touch at each end of bookViewList. The
     * constructor creates 16 rows per side from these defaults, and later changes neither add nor
     * remove rows.
     */
    private int bidBookSize = 16;
    private int askBookSize = 16;

    /**
     * Fallback size for onMeasure when the parent gives no bound: 250dp wide and 21dp high,
     * converted to pixels for this display.
     */
    private final DisplayMetrics mDisplayMetrices = getResources().getDisplayMetrics();
    private int mDefaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, mDisplayMetrices);
    private int mDefaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, mDisplayMetrices);


    private OnBookListViewClikcLintener mListener;

    public BookListView(Context context) {
        this(context, null);
    }

    public BookListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        bookViewList = new ArrayList<>();

        getHeight();
        layoutInflater = LayoutInflater.from(context);
        latestPriceLayout = layoutInflater.inflate(R.layout.merge_trade_latest_price_layout, null);
        priceTx = (TextView) latestPriceLayout.findViewById(R.id.price);
        // A tap on the price arrives as a Book that carries only the shown price text, so the same
        // listener handles it like a row tap.
        priceTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    Book book = new Book();
                    book.setPrice(priceTx.getText().toString());
                    mListener.onClick(book);
                }
            }
        });
        priceTx2 = (TextView) latestPriceLayout.findViewById(R.id.price2);
        for (int i = 0; i < bidBookSize; i++) {
            BookView bookView = new BookView(context);
            //TODO 这个地方需要修改 动态设置 Top 或者 bottom
            bookView.setPaddingTop(2.0f);
            bookView.setPaddingBottom(2.0f);
            bookView.setViewWH(300, 75);
            bookView.setOnClickLintener(this);
            this.addView(bookView);
            bookViewList.add(bookView);
        }
        // Adding the price row between the two loops puts it at child index bidBookSize, with 16
        // rows before it and 16 after it by default.
        this.addView(latestPriceLayout);

        for (int i = 0; i < askBookSize; i++) {
            BookView bookView = new BookView(context);
            //TODO 这个地方需要修改 动态设置 Top 或者 bottom
            bookView.setPaddingTop(2.0f);
            bookView.setPaddingBottom(2.0f);
            bookView.setViewWH(300, 75);
            bookView.setOnClickLintener(this);
            this.addView(bookView);
            bookViewList.add(bookView);
        }


    }


    public void setBidAskSize(int bid, int ask) {
        changeLayout(bid, ask);
        this.bidBookSize = bid;
        this.askBookSize = ask;
    }


    public int getBidSize() {
        return bidBookSize;
    }

    public int getAskSize() {
        return askBookSize;
    }


    /**
     * Every branch ends with the price row at child index ask, since the ask == 0 branch inserts
     * at 0. For example, setBidAskSize(10, 6) places it after the first six rows.
     */
    private void changeLayout(int bid, int ask) {
        if (bid == 0) {
            removeView(latestPriceLayout);
            addView(latestPriceLayout, ask);
        } else if (ask == 0) {
            removeView(latestPriceLayout);
            addView(latestPriceLayout, 0);
        } else {
            removeView(latestPriceLayout);
            addView(latestPriceLayout, ask);
        }
    }

    public void updateLatestPrice(String price, String usd, int color) {
        priceTx.setText(price);
        priceTx.setTextColor(color);
        priceTx2.setText(usd);
    }

    public void updateBidBookList(List<Book> bookList) {
        if (bookList != null) {
            // Bids fill the last bidBookSize entries in order. With 32 rows, bidBookSize 16 and 10
            // books, j is 16, so rows 16 to 25 are set and rows 26 to 31 keep their old data.
            if (bookList.size() > bidBookSize) {
                bookList = bookList.subList(0, bidBookSize);
            }
            int j = bookViewList.size() - bidBookSize;
            for (int i = j; i < bookViewList.size(); i++) {
                if (bookList.size() + j > i) {
                    Book book = bookList.get(i - j);
                    BookView bookView = bookViewList.get(i);
                    bookView.setBook(book);
                }
            }
        }
    }


    public void updateAskBookList(List<Book> bookList) {
        if (bookList != null) {
            if (bookList.size() > askBookSize) {
                // The reverse below reorders the caller's list in place, through the subList view
                // when the list was truncated.
                bookList = bookList.subList(0, askBookSize);
            }
            // After reversing, the first book lands on the last filled row. In the default layout
            // 16 books fill rows 0 to 15, with the first book in row 15, next to the price.
            Collections.reverse(bookList);
            for (int i = 0; i < bookViewList.size(); i++) {
                if (bookList.size() > i) {
                    Book book = bookList.get(i);
                    BookView bookView = bookViewList.get(i);
                    bookView.setBook(book);
                }
            }
        }
    }

    /***
     * 重置为 -- 数据
     */
    public void resetBookList(boolean isReseat) {
        if (bookViewList != null) {
            for (BookView bookView : bookViewList) {
                Book book = bookView.getBook();
                // Rows that never received a Book are left untouched; filled rows keep their Book
                // object, which is edited in place.
                if (book != null) {
                    book.setPrice("--");
                    book.setVolume("--");
                    book.setProgress(0f);
                    bookView.setBook(book);
                }
            }
            if (isReseat) {
                priceTx.setText("");
                priceTx2.setText("");
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMeasureSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMeasureSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);


        // Width comes from the spec when it is bounded and falls back to 250dp otherwise. Height
        // is at most 21dp under AT_MOST, exactly the spec under EXACTLY, and 21dp when
        // unspecified.
        if ((widthMeasureSpecMode == MeasureSpec.AT_MOST || widthMeasureSpecMode == MeasureSpec.EXACTLY)) {
            w = w;
        } else {
            w = mDefaultWidth;
        }
        if (heightMeasureSpecMode == MeasureSpec.AT_MOST) {
            h = Math.min(mDefaultHeight, h);
        } else if (heightMeasureSpecMode != MeasureSpec.EXACTLY) {
            h = mDefaultHeight;
        }
        updateBookViewWH(w, h);
        setMeasuredDimension(w, h);

    }

    private void updateBookViewWH(int width, int height) {
        // The price row's measured height comes from the super.onMeasure call. For example, a
        // height of 672 px, a price row of 32 px and 16 + 16 rows give 20 px per row.
        int itemHeight = (height - latestPriceLayout.getMeasuredHeight()) / (bidBookSize + askBookSize);
        for (BookView vieww : bookViewList) {
            vieww.setViewWH(width, itemHeight);
        }
    }


    public void setOnItemLintener(OnBookListViewClikcLintener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(Book book) {
        if (mListener != null) {
            mListener.onClick(book);
        }
    }

    public interface OnBookListViewClikcLintener {
        public void onClick(Book book);
    }


}
