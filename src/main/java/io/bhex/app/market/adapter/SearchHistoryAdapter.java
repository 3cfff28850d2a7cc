/*
 * Shows each pair from the search history by its symbol name and opens its K-line when the row is
 * tapped. The caller supplies the list.
 */
package io.bhex.app.market.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.utils.IntentUtils;
import io.bhex.sdk.quote.bean.CoinPairBean;

import java.util.List;

/**
 * 搜索历史: 打开过的交易对, 点一个打开它的K线
 */
public class SearchHistoryAdapter extends BaseQuickAdapter<CoinPairBean, BaseViewHolder> {

    public SearchHistoryAdapter(List<CoinPairBean> data) {
        super(R.layout.item_search_history_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CoinPairBean itemModel) {
        // Uses the symbol name, not the separate base and quote tokens that the search results
        // show.
        helper.setText(R.id.item_coinpair, itemModel.getSymbolName());
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.goKline(mContext, itemModel);
            }
        });
    }
}
