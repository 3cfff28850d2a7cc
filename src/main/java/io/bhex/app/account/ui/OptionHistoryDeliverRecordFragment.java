/*
 * Lists the user's own option delivery records in a paged, refreshable list. The presenter fetches
 * each page and hands the full list to showDeliveries. showDeliveries builds the adapter on its
 * first call and only swaps the data afterwards.
 */
package io.bhex.app.account.ui;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.account.presenter.OptionHistoryDeliverRecordFragmentPresenter;
import io.bhex.app.base.BaseListFreshFragment;
import io.bhex.app.utils.DateUtils;
import io.bhex.sdk.trade.bean.OptionHistoryResponse;

import java.util.List;

/**
 * 自己的期权交割记录: 期权, 交割时间, 行权价, 交割价和交割的张数; 滑到底部加载下一页.
 */
public class OptionHistoryDeliverRecordFragment extends BaseListFreshFragment<OptionHistoryDeliverRecordFragmentPresenter, OptionHistoryDeliverRecordFragmentPresenter.OptionHistoryDeliverRecordUI>
        implements OptionHistoryDeliverRecordFragmentPresenter.OptionHistoryDeliverRecordUI {

    @Override
    protected OptionHistoryDeliverRecordFragmentPresenter createPresenter() {
        return new OptionHistoryDeliverRecordFragmentPresenter();
    }

    @Override
    protected OptionHistoryDeliverRecordFragmentPresenter.OptionHistoryDeliverRecordUI getUI() {
        return this;
    }

    @Override
    public void showDeliveries(List<OptionHistoryResponse.OptionHistoryBean> deliveries) {
        // The first list creates the adapter and wires load-more and the empty view; later calls
        // only replace the data, so these are set up just once per adapter.
        if (adapter == null) {
            adapter = new DeliveryRecordAdapter(deliveries);
            adapter.setOnLoadMoreListener(this, recyclerView);
            adapter.setEmptyView(emptyView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(deliveries);
        }
    }

    /**
     * One row per OptionHistoryBean, inflated from item_option_delivery_record_layout; convert
     * fills the five text views of a row.
     */
    private class DeliveryRecordAdapter extends BaseQuickAdapter<OptionHistoryResponse.OptionHistoryBean, BaseViewHolder> {

        DeliveryRecordAdapter(List<OptionHistoryResponse.OptionHistoryBean> data) {
            super(R.layout.item_option_delivery_record_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OptionHistoryResponse.OptionHistoryBean item) {
            helper.setText(R.id.option_delivery_name, item.symbolFullName);
            // settlementTime is held as a string and parsed to a long before formatting; the
            // pattern puts the time before the date, e.g. 14:05:00 2020/03/01.
            helper.setText(R.id.option_delivery_time, DateUtils.getSimpleTimeFormat(Long.valueOf(item.settlementTime), "HH:mm:ss yyyy/MM/dd"));
            // Prices are shown as the raw string plus the quote token name, e.g. strikePrice 9000
            // and quote USDT give "9000 USDT", which then fills the format resource.
            helper.setText(R.id.option_delivery_strike_price, getString(R.string.string_option_orders_strike_price, item.strikePrice + " " + item.quoteTokenName));
            helper.setText(R.id.option_delivery_price, getString(R.string.string_option_orders_delivery_price, item.settlementPrice + " " + item.quoteTokenName));
            // The volume is followed by the option unit string and placed into the delivery-volume
            // format.
            helper.setText(R.id.option_delivery_volume, getString(R.string.string_option_orders_delivery_volume, item.volume + " " + getString(R.string.string_option_unit)));
        }
    }
}
