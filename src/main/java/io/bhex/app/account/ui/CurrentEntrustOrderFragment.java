/*
 * Lists the open orders for all trading pairs and lets each row be cancelled. The fragment owns
 * one list instance and the adapter wraps it. showOrders refills that list in place and notifies
 * the adapter, and the revoke button passes the row's order id to the presenter.
 */
package io.bhex.app.account.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.bhex.app.R;
import io.bhex.app.account.presenter.CurrentEntrustFragmentPresenter;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.trade.adapter.OpenOrdersAdapter;
import io.bhex.sdk.trade.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部交易对的当前委托, 每一行可撤单; 按其presenter收到的OrderFilterEvent筛选.
 */
public class CurrentEntrustOrderFragment extends BaseFragment<CurrentEntrustFragmentPresenter, CurrentEntrustFragmentPresenter.CurrentEntrustOrderUI>
        implements CurrentEntrustFragmentPresenter.CurrentEntrustOrderUI {

    /**
     * Shared with the adapter by reference, which is why showOrders changes it in place instead of
     * replacing it.
     */
    private final List<OrderBean> orders = new ArrayList<>();
    private OpenOrdersAdapter adapter;

    @Override
    protected CurrentEntrustFragmentPresenter createPresenter() {
        return new CurrentEntrustFragmentPresenter();
    }

    @Override
    protected CurrentEntrustFragmentPresenter.CurrentEntrustOrderUI getUI() {
        return this;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_entrust_layout, null, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        RecyclerView recyclerView = viewFinder.find(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OpenOrdersAdapter(orders);
        // The empty layout shows while the list has no orders, including after showOrders is given
        // null.
        adapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, recyclerView, false));
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The bounds check skips a click whose position no longer exists, for example
                // after a refresh shrank the list.
                if (view.getId() == R.id.revoke_order && position < orders.size()) {
                    // Cancelling does not remove the row here; the list changes only when the
                    // presenter calls showOrders again.
                    getPresenter().cancelOrder(orders.get(position).getOrderId());
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showOrders(List<OrderBean> list) {
        // Clear and refill: null or empty input leaves the list empty, so the empty view shows.
        orders.clear();
        if (list != null) {
            orders.addAll(list);
        }
        // A full refresh is needed because the rows' contents changed in place.
        adapter.notifyDataSetChanged();
    }
}
