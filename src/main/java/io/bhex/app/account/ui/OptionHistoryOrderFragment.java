/*
 * Shows the option history orders in a paged list; the presenter delivers each full list to
 * showOrders, which creates the adapter once and then only replaces its data.
 */
package io.bhex.app.account.ui;

import io.bhex.app.account.presenter.OptionHistoryOrderFragmentPresenter;
import io.bhex.app.base.BaseListFreshFragment;
import io.bhex.sdk.trade.bean.OrderBean;

import java.util.List;

/**
 * 期权的历史委托, 每一行打开委托详情; 滑到底部加载下一页.
 */
public class OptionHistoryOrderFragment extends BaseListFreshFragment<OptionHistoryOrderFragmentPresenter, OptionHistoryOrderFragmentPresenter.OptionHistoryOrderUI>
        implements OptionHistoryOrderFragmentPresenter.OptionHistoryOrderUI {

    @Override
    protected OptionHistoryOrderFragmentPresenter createPresenter() {
        return new OptionHistoryOrderFragmentPresenter();
    }

    @Override
    protected OptionHistoryOrderFragmentPresenter.OptionHistoryOrderUI getUI() {
        return this;
    }

    @Override
    public void showOrders(List<OrderBean> orders) {
        if (adapter == null) {
            // Reuses the history-entrust adapter of HistoryEntrustOrderFragment, so option orders
            // are drawn by the same rows as that list.
            adapter = new HistoryEntrustOrderFragment.HistoryEntrustAdapter(getActivity(), orders);
            adapter.setOnLoadMoreListener(this, recyclerView);
            adapter.setEmptyView(emptyView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(orders);
        }
    }
}
