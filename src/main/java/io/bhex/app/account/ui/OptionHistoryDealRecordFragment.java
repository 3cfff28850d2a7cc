/*
 * Lists option trades as they are delivered to showDeals, building the adapter on the first
 * delivery and only swapping its data afterwards. The adapter, list view and empty view are fields
 * shared with BaseListFreshFragment, and the fragment itself is the load-more listener. Each row
 * shows side, option name, time, price, quantity in option units and fee.
 */
package io.bhex.app.account.ui;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.account.presenter.OptionHistoryDealRecordFragmentPresenter;
import io.bhex.app.base.BaseListFreshFragment;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.sdk.trade.bean.OrderDealDetailResponse;

import java.util.List;

/**
 * 期权的成交记录: 方向, 期权, 时间, 成交价, 数量和手续费; 滑到底部加载下一页.
 */
public class OptionHistoryDealRecordFragment extends BaseListFreshFragment<OptionHistoryDealRecordFragmentPresenter, OptionHistoryDealRecordFragmentPresenter.OptionHistoryDealRecordUI>
        implements OptionHistoryDealRecordFragmentPresenter.OptionHistoryDealRecordUI {

    @Override
    protected OptionHistoryDealRecordFragmentPresenter createPresenter() {
        return new OptionHistoryDealRecordFragmentPresenter();
    }

    @Override
    protected OptionHistoryDealRecordFragmentPresenter.OptionHistoryDealRecordUI getUI() {
        return this;
    }

    @Override
    public void showDeals(List<OrderDealDetailResponse.DealOrderBean> deals) {
        // The listener, empty view and list binding are set once here; later calls only replace
        // the data.
        if (adapter == null) {
            adapter = new DealRecordAdapter(deals);
            adapter.setOnLoadMoreListener(this, recyclerView);
            adapter.setEmptyView(emptyView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(deals);
        }
    }

    private class DealRecordAdapter extends BaseQuickAdapter<OrderDealDetailResponse.DealOrderBean, BaseViewHolder> {

        DealRecordAdapter(List<OrderDealDetailResponse.DealOrderBean> data) {
            super(R.layout.item_option_deal_record_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderDealDetailResponse.DealOrderBean item) {
            helper.setText(R.id.option_deal_side, KlineUtils.getBuyOrSellTxt(mContext, item.getSide()));
            helper.setTextColor(R.id.option_deal_side, KlineUtils.getBuyOrSellColor(mContext, item.getSide()));
            // The option's name comes from the deal's base token name.
            helper.setText(R.id.option_deal_name, item.getBaseTokenName());
            // The time string is parsed with Long.valueOf before it is formatted.
            helper.setText(R.id.option_deal_time, DateUtils.getSimpleTimeFormat(Long.valueOf(item.getTime()), "HH:mm:ss yyyy/MM/dd"));
            helper.setText(R.id.option_deal_price, getString(R.string.string_option_orders_deal_price, item.getPrice() + " " + item.getQuoteTokenName()));
            helper.setText(R.id.option_deal_amount, getString(R.string.string_option_orders_deal_amount, item.getQuantity() + " " + getString(R.string.string_option_unit)));
            // The fee is labelled with its own fee token name, which is read separately from the
            // quote token used for the price.
            helper.setText(R.id.option_deal_fee, getString(R.string.string_option_orders_fee, item.getFee() + " " + item.getFeeTokenName()));
        }
    }
}
