/*
 * Shows the option positions as a list. The presenter delivers the hold orders to showHoldOrders,
 * which builds the adapter on the first delivery and only swaps the data on later ones. Each row
 * takes its buy or sell side from the sign of the position string, and shows quantity, average
 * price, latest price and profit with their units. The adapter, list view and empty view are
 * fields shared with BaseListFreshFragment.
 */
package io.bhex.app.account.ui;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.account.presenter.CurrentOptionHoldFragmentPresenter;
import io.bhex.app.base.BaseListFreshFragment;
import io.bhex.app.utils.KlineUtils;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;

import java.util.List;

/**
 * 期权持仓: 方向(持仓为负是卖出), 数量, 均价, 最新价和盈亏.
 */
public class CurrentOptionHoldOrderFragment extends BaseListFreshFragment<CurrentOptionHoldFragmentPresenter, CurrentOptionHoldFragmentPresenter.CurrentOptionHoldOrderUI>
        implements CurrentOptionHoldFragmentPresenter.CurrentOptionHoldOrderUI {

    @Override
    protected CurrentOptionHoldFragmentPresenter createPresenter() {
        return new CurrentOptionHoldFragmentPresenter();
    }

    @Override
    protected CurrentOptionHoldFragmentPresenter.CurrentOptionHoldOrderUI getUI() {
        return this;
    }

    @Override
    public void showHoldOrders(List<OptionHoldOrderResponse.OptionHoldOrderBean> holdOrders) {
        // The adapter is created only once, with the fragment as its load-more listener and the
        // shared empty view. Every later call only replaces its data, so the listener and empty
        // view set here stay in place.
        if (adapter == null) {
            adapter = new HoldOrderAdapter(holdOrders);
            adapter.setOnLoadMoreListener(this, recyclerView);
            adapter.setEmptyView(emptyView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(holdOrders);
        }
    }

    private class HoldOrderAdapter extends BaseQuickAdapter<OptionHoldOrderResponse.OptionHoldOrderBean, BaseViewHolder> {

        HoldOrderAdapter(List<OptionHoldOrderResponse.OptionHoldOrderBean> data) {
            super(R.layout.item_option_holding_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OptionHoldOrderResponse.OptionHoldOrderBean item) {
            // A leading minus marks a short position: "-3" gives isBuy false and the sell label
            // and colour, while "5" or "0" give isBuy true.
            boolean isBuy = !item.position.startsWith("-");
            helper.setText(R.id.option_hold_name, item.symbolName);
            helper.setText(R.id.option_hold_side, KlineUtils.getOptionBuyOrSellTxt(mContext, isBuy));
            helper.setTextColor(R.id.option_hold_side, KlineUtils.getBuyOrSellColor(mContext, isBuy));
            // Quantity, prices and profit are printed as the strings the bean carries, with only a
            // unit or the quote token name appended. They are not reformatted here.
            helper.setText(R.id.option_hold_position, getString(R.string.string_option_orders_position, item.position + " " + getString(R.string.string_option_unit)));
            helper.setText(R.id.option_hold_average_price, getString(R.string.string_option_orders_average_price, item.averagePrice + " " + item.quoteTokenName));
            helper.setText(R.id.option_hold_price, getString(R.string.string_option_orders_latest_price, item.price + " " + item.quoteTokenName));
            helper.setText(R.id.option_hold_profit, getString(R.string.string_option_orders_profit, item.changed + " " + item.quoteTokenName));
        }
    }
}
