/*
 * Renders the last-price row of the order-book list. It shows the latest price, colored by the
 * sign of the change, and an approximate legal-currency price below it. A tap on the row sends the
 * last price to the shared BookClickListener, while the settings button is exposed as a child
 * click for the adapter's listener.
 */
package io.bhex.app.trade.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import io.bhex.app.R;
import io.bhex.app.trade.bean.BookListBean;
import io.bhex.app.trade.listener.BookClickListener;
import io.bhex.baselib.utils.NumberUtils;

public class LastPriceProvider extends BaseItemProvider<BookListBean, BaseViewHolder> {
    private final BookClickListener mClickListener;

    public LastPriceProvider(BookClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, BookListBean data, int position) {
        helper.setText(R.id.price, data.getLastPrice());
        String change = data.getChange();
        if (!TextUtils.isEmpty(change)) {
            // The sign of change minus zero picks the color: "0" or "1.5" gives green and "-0.3"
            // gives red, so zero counts as rising.
            if (NumberUtils.sub(change, "0") >= 0)
                helper.setTextColor(R.id.price, mContext.getResources().getColor(R.color.green));
            else
                helper.setTextColor(R.id.price, mContext.getResources().getColor(R.color.red));
        } else {
            // A null or empty change defaults to green, the same as a non-negative change.
            helper.setTextColor(R.id.price, mContext.getResources().getColor(R.color.green));
        }
        // The legal price is prefixed with ≈ because it is shown as an estimate beside the exact
        // last price.
        helper.setText(R.id.price2, "≈" + data.getLegalPrice());
        // Taps on btn_setting go to the adapter's child-click listener, not to onClick below.
        helper.addOnClickListener(R.id.btn_setting);
    }

    @Override
    public void onClick(BaseViewHolder helper, BookListBean data, int position) {
        super.onClick(helper, data, position);
        if (mClickListener != null) {
            // The price TextView is the view passed to the listener, with the unformatted last
            // price string.
            mClickListener.onItemClick(helper.getView(R.id.price), data.getLastPrice());
        }
    }

    @Override
    public int viewType() {
        return BookListBean.TYPE_LASTPRICE;
    }

    @Override
    public int layout() {
        return R.layout.item_last_price_layout;
    }
}
