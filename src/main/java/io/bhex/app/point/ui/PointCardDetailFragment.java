/*
 * Shows the point balance-flow entries in a pull-to-refresh list that can page further. The
 * presenter delivers data and paging results through the UI interface this fragment implements.
 * addEvent looks up the views and builds the empty-state view before any data comes in. The
 * adapter is created lazily on the first non-null list. Pulling down calls the presenter with
 * false, and reaching the list end calls it with true. The presenter then ends each page load
 * through loadMoreComplete, loadMoreFailed or loadEnd.
 */
package io.bhex.app.point.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.point.adapter.PointBalanceListAdapter;
import io.bhex.app.point.presenter.PointCardDetailPresenter;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.sdk.point.bean.PointBalanceFlowResponse;

import java.util.ArrayList;

public class PointCardDetailFragment extends BaseFragment<PointCardDetailPresenter,PointCardDetailPresenter.PointCardDetailUI> implements PointCardDetailPresenter.PointCardDetailUI, OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private SmartRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private PointBalanceListAdapter adapter;
    /**
     * Placeholder the adapter shows when the list has no rows; it is built in addEvent with a
     * fixed 200dp height.
     */
    private View emptyView;

    @Override
    protected PointCardDetailPresenter createPresenter() {
        return new PointCardDetailPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Inflated with no parent, so the root view gets no layout params from container here; the
        // base class decides where the view is placed.
        return inflater.inflate(R.layout.fragment_pointcard_detail_layout, null, false);
    }

    @Override
    protected void addEvent() {
        super.addEvent();

        swipeRefresh = (SmartRefreshLayout) viewFinder.find(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView = (RecyclerView) viewFinder.find(R.id.recyclerView);
        // Inflating against swipeRefresh with attachToRoot false gives the view LayoutParams
        // without adding it to the refresh layout. Without a parent, getLayoutParams would return
        // null and the height change below would throw.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, (ViewGroup) swipeRefresh, false);
        ViewGroup.LayoutParams params = emptyView.getLayoutParams();
        params.height = PixelUtils.dp2px(200);
        emptyView.setLayoutParams(params);
    }

    @Override
    public void showPointBalanceList(ArrayList<PointBalanceFlowResponse.BalanceFlowBean> data) {
        // A null list is ignored, and whatever rows are on screen stay.
        if (data != null) {
            // Only the first non-null list builds and wires the adapter, so listeners and the
            // empty view are attached once. Later lists replace the rows through setNewData.
            if (adapter == null) {
                adapter = new PointBalanceListAdapter(data);
                // With false, the item animation plays every time a row comes into view, not only
                // the first time.
                adapter.isFirstOnly(false);
                // Hooks this fragment's onLoadMoreRequested to scrolling near the end of
                // recyclerView.
                adapter.setOnLoadMoreListener(this, recyclerView);
                adapter.setEnableLoadMore(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                adapter.setEmptyView(emptyView);

                recyclerView.setAdapter(adapter);
            } else {
                adapter.setNewData(data);
            }
        }
    }

    @Override
    public void loadMoreComplete() {
        // Paging results can arrive before the first list has built the adapter; in that case they
        // are dropped.
        if (adapter != null) {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreFailed() {
        if (adapter != null) {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void loadEnd() {
        if (adapter != null) {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        getPresenter().getPointCardDetailList(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getPresenter().getPointCardDetailList(false);
        // The refresh header closes after 1000 ms whether or not the presenter's request has
        // returned.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    protected PointCardDetailPresenter.PointCardDetailUI getUI() {
        // The presenter calls back into this fragment through the returned instance.
        return this;
    }
}
