package io.bhex.app.market.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.QuoteBean;

import java.util.List;

/**
 * 行情列表: 交易对、24小时成交量、最新价、涨跌幅; 点一行打开它的K线
 */
public class MarketListMultiAdapter extends BaseQuickAdapter<CoinPairBean, BaseViewHolder> {

    public MarketListMultiAdapter(Context context, List<CoinPairBean> data) {
        super(R.layout.item_market_list_layout, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CoinPairBean itemModel) {
        helper.setText(R.id.item_coinpair, itemModel.getBaseTokenName());
        helper.setText(R.id.item_quote_token, "/" + itemModel.getQuoteTokenName());
        QuoteBean quote = itemModel.getQuote();
        if (quote != null) {
            int pricePrecision = NumberUtils.calNumerCount(mContext, itemModel.getMinPricePrecision());
            helper.setText(R.id.item_price1, NumberUtils.roundFormatDown(quote.getClose(), pricePrecision));
            helper.setText(R.id.item_amount, mContext.getString(R.string.string_market_vol_format, quote.getVolume()));
            helper.setText(R.id.item_range_ratio, KlineUtils.calRiseFallRatio(quote.getClose(), quote.getOpen()));
            KlineUtils.setMarketViewBgColor(KlineUtils.calRiseFallAmountFloat(quote.getClose(), quote.getOpen()), helper.getView(R.id.item_range_ratio));
        } else {
            helper.setText(R.id.item_price1, mContext.getString(R.string.string_placeholder));
            helper.setText(R.id.item_amount, "");
            helper.setText(R.id.item_range_ratio, mContext.getString(R.string.string_placeholder));
            helper.setBackgroundRes(R.id.item_range_ratio, R.color.font_color2);
        }
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.goKline(mContext, itemModel);
            }
        });
    }
}
