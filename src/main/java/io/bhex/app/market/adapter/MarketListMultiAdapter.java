/*
 * Binds trading pairs to rows in one of two modes chosen by the constructor: a market list that
 * opens the K-line on tap, or an option picker. In picker mode, convert hands off to
 * convertOption. That method draws either a category header or an option row and highlights the
 * row whose symbol id equals selectedSymbolId. Prices are rounded down to the pair's precision,
 * and the change ratio comes from KlineUtils using close and open. Visibility and background are
 * set on every option path because rows are recycled.
 */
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
 * 行情列表: 交易对、24小时成交量、最新价、涨跌幅; 点一行打开它的K线.
 * 选择期权时(isOptionSelect): 分类标题行(baseTokenOption.dataCategory为1)和期权行, 标出当前的期权, 点击由调用者处理
 */
public class MarketListMultiAdapter extends BaseQuickAdapter<CoinPairBean, BaseViewHolder> {

    private boolean isOptionSelect;
    /**
     * Empty by default, so a list built with the plain constructor never highlights a row.
     */
    private String selectedSymbolId = "";

    public MarketListMultiAdapter(Context context, List<CoinPairBean> data) {
        super(R.layout.item_market_list_layout, data);
        // Assigned here because convert reads strings, colours and precision through it.
        mContext = context;
    }

    public MarketListMultiAdapter(Context context, List<CoinPairBean> data, boolean isOptionSelect, String selectedSymbolId) {
        super(R.layout.item_market_list_select_layout, data);
        mContext = context;
        this.isOptionSelect = isOptionSelect;
        this.selectedSymbolId = selectedSymbolId;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CoinPairBean itemModel) {
        if (isOptionSelect) {
            convertOption(helper, itemModel);
            return;
        }
        helper.setText(R.id.item_coinpair, itemModel.getBaseTokenName());
        helper.setText(R.id.item_quote_token, "/" + itemModel.getQuoteTokenName());
        QuoteBean quote = itemModel.getQuote();
        if (quote != null) {
            // The decimal count comes from the pair's minimum price precision. The close price is
            // then rounded down, never up, to that many places.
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
        // Only the plain list sets a row listener. Option rows return earlier and leave taps to
        // the caller.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.goKline(mContext, itemModel);
            }
        });
    }

    private void convertOption(BaseViewHolder helper, CoinPairBean itemModel) {
        CoinPairBean.BaseTokenOption option = itemModel.baseTokenOption;
        // A missing option block, or any dataCategory other than 0, makes a header row; 0 means an
        // option row.
        boolean isCategory = option == null || option.dataCategory != 0;
        helper.setVisible(R.id.option_left_text, !isCategory);
        helper.setVisible(R.id.item_price1, !isCategory);
        helper.setVisible(R.id.item_range_ratio, !isCategory);
        // Header rows hide the price, the change and the call/put tag. They show the category
        // name, or nothing when there is no option block.
        if (isCategory) {
            helper.setText(R.id.item_coinpair, option == null ? "" : option.categoryName);
            helper.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.divider_line_color));
            return;
        }
        // isCall is compared as the string "1"; any other value, null included, draws a put tag.
        boolean isCall = "1".equals(option.isCall);
        helper.setText(R.id.option_left_text, mContext.getString(isCall ? R.string.string_option_call : R.string.string_option_put));
        helper.setBackgroundRes(R.id.option_left_text, isCall ? R.drawable.bg_corner_rect_green : R.drawable.bg_corner_rect_red);
        helper.setText(R.id.item_coinpair, itemModel.getSymbolName());
        QuoteBean quote = itemModel.getQuote();
        if (quote != null) {
            int pricePrecision = NumberUtils.calNumerCount(mContext, itemModel.getMinPricePrecision());
            helper.setText(R.id.item_price1, NumberUtils.roundFormatDown(quote.getClose(), pricePrecision));
            helper.setText(R.id.item_range_ratio, KlineUtils.calRiseFallRatio(quote.getClose(), quote.getOpen()));
            // Option rows colour the change text, whereas the plain list colours its background.
            helper.setTextColor(R.id.item_range_ratio, KlineUtils.getMarketViewColor(mContext, quote.getClose(), quote.getOpen()));
        } else {
            helper.setText(R.id.item_price1, mContext.getString(R.string.string_placeholder));
            helper.setText(R.id.item_range_ratio, mContext.getString(R.string.string_placeholder));
        }
        // The background is set on every option row, so a recycled header row loses its header
        // colour.
        helper.getConvertView().setBackgroundColor(mContext.getResources().getColor(
                itemModel.getSymbolId().equals(selectedSymbolId) ? R.color.divider_line_color : R.color.color_bg_2));
    }
}
