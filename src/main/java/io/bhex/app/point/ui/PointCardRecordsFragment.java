/*
 * Shows the user's point-card purchase records in a pull-to-refresh list that pages further as it
 * is scrolled. The presenter pushes lists and paging outcomes back through the UI interface this
 * fragment implements. addEvent prepares the views and empty-state view. The adapter is built only
 * when showPointRecords first gets a non-null list. Pulling down calls getPointBuyRecords(false),
 * and reaching the list end calls it with true. The presenter answers with loadMoreComplete,
 * loadMoreFailed or loadEnd.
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
import io.bhex.app.point.adapter.PointBuyRecordAdapter;
import io.bhex.app.point.presenter.PointCardRecordsPresenter;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.sdk.point.bean.PointBuyFlowResponse;

import java.util.List;

public class PointCardRecordsFragment extends BaseFragment<PointCardRecordsPresenter,PointCardRecordsPresenter.PointCardRecordsUI> implements PointCardRecordsPresenter.PointCardRecordsUI, OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private SmartRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private PointBuyRecordAdapter adapter;
    private View emptyView;

    @Override
    protected PointCardRecordsPresenter createPresenter() {
        return new PointCardRecordsPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // No parent is given, so the root view's layout params are not built from container at
        // this point.
        return inflater.inflate(R.layout.fragment_pointcard_records_layout, null, false);
    }

    @Override
    protected void addEvent() {
        super.addEvent();

        swipeRefresh = (SmartRefreshLayout) viewFinder.find(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView = (RecyclerView) viewFinder.find(R.id.recyclerView);
        // Inflated against swipeRefresh but not attached, so it has LayoutParams whose height can
        // be set to 200dp below.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, (ViewGroup) swipeRefresh, false);
        ViewGroup.LayoutParams params = emptyView.getLayoutParams();
        params.height = PixelUtils.dp2px(200);
        emptyView.setLayoutParams(params);
    }

    @Override
    public void showPointRecords(List<PointBuyFlowResponse.BuyFlowBean> data) {
        // A null list is skipped, and the rows already shown remain.
        if (data != null) {
            // The first list creates and wires the adapter, and later lists go through setNewData.
            // This keeps the load-more listener and empty view registered once.
            if (adapter == null) {
                adapter = new PointBuyRecordAdapter(data);
                adapter.isFirstOnly(false);
                // Ties onLoadMoreRequested to scrolling near the end of recyclerView.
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
        // Each paging callback checks the adapter first, because a result can arrive before the
        // first list has created it.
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
        getPresenter().getPointBuyRecords(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getPresenter().getPointBuyRecords(false);
        // The refresh indicator closes after 1000 ms, independent of the presenter's response.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    protected PointCardRecordsPresenter.PointCardRecordsUI getUI() {
        return this;
    }
}
