/*
 * Lists the open option orders and lets each row be cancelled. The paging, refresh and empty-view
 * scaffolding come from BaseListFreshFragment. The presenter pushes each page of data through
 * showOrders.
 */
package io.bhex.app.account.ui;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.bhex.app.account.presenter.CurrentOptionEntrustFragmentPresenter;
import io.bhex.app.R;
import io.bhex.app.base.BaseListFreshFragment;
import io.bhex.app.trade.adapter.OpenOrdersAdapter;
import io.bhex.sdk.trade.bean.OrderBean;

import java.util.List;

/**
 * 全部期权的当前委托, 每一行可撤单.
 */
public class CurrentOptionEntrustOrderFragment extends BaseListFreshFragment<CurrentOptionEntrustFragmentPresenter, CurrentOptionEntrustFragmentPresenter.CurrentOptionEntrustOrderUI>
        implements CurrentOptionEntrustFragmentPresenter.CurrentOptionEntrustOrderUI {

    @Override
    protected CurrentOptionEntrustFragmentPresenter createPresenter() {
        return new CurrentOptionEntrustFragmentPresenter();
    }

    @Override
    protected CurrentOptionEntrustFragmentPresenter.CurrentOptionEntrustOrderUI getUI() {
        return this;
    }

    @Override
    public void showOrders(List<OrderBean> orders) {
        // The first call builds the adapter with load-more, empty view and cancel wiring; later
        // calls only replace its data through setNewData.
        if (adapter == null) {
            adapter = new OpenOrdersAdapter(orders);
            // Registers this fragment as the load-more listener for the recycler view supplied by
            // the base class.
            adapter.setOnLoadMoreListener(this, recyclerView);
            adapter.setEmptyView(emptyView);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Uses the clicked adapter's current data, so the order id matches the row
                    // shown even after setNewData; positions past its end are ignored.
                    if (view.getId() == R.id.revoke_order && position < adapter.getData().size()) {
                        getPresenter().cancelOrder(((OrderBean) adapter.getData().get(position)).getOrderId());
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(orders);
        }
    }
}
