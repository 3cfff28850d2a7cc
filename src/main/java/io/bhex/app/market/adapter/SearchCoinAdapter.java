/*
 * Binds search results to rows that show a pair name and a favourite star. Tapping the star asks
 * MarketApi to toggle the favourite. Only on success is the local flag flipped, saved through
 * KlineUtils, and the list redrawn. Tapping the row records the pair in the search history before
 * opening its K-line.
 */
package io.bhex.app.market.adapter;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.market.api.MarketApi;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.sdk.quote.bean.CoinPairBean;

import java.util.List;

/**
 * 搜索结果: 交易对和收藏按钮. 点一行记入搜索历史并打开K线; 点星收藏或取消收藏
 */
public class SearchCoinAdapter extends BaseQuickAdapter<CoinPairBean, BaseViewHolder> {

    public SearchCoinAdapter(List<CoinPairBean> data) {
        super(R.layout.item_search_coin_layout, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CoinPairBean itemModel) {
        helper.setText(R.id.item_coinpair, itemModel.getBaseTokenName());
        helper.setText(R.id.item_quote_token, "/" + itemModel.getQuoteTokenName());
        helper.setImageResource(R.id.item_favorite, itemModel.isFavorite() ? R.mipmap.icon_favorite_checked : R.mipmap.icon_favorite);
        helper.getView(R.id.item_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext must be an Activity for this cast. When the user is logged out the
                // callback never runs, so the star stays as it was.
                MarketApi.favoriteCoin((Activity) mContext, itemModel, new MarketApi.CallBack() {
                    @Override
                    public void success(Object t) {
                        itemModel.setFavorite(!itemModel.isFavorite());
                        KlineUtils.saveFavorite(itemModel);
                        notifyDataSetChanged();
                    }

                    // A failed request leaves the flag and the star unchanged.
                    @Override
                    public void failed() {
                    }
                });
            }
        });
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KlineUtils.saveSearchRecord(itemModel);
                IntentUtils.goKline(mContext, itemModel);
            }
        });
    }
}
