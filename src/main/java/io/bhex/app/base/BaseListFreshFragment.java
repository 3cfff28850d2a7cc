/*
 * Paged list fragment: it inflates a shared refresh layout, wires the pull-to-refresh gesture and
 * the adapter's load-more request to the presenter, and turns the presenter's three end-of-load
 * callbacks into adapter load-more states. Every callback also stops the pull-refresh spinner,
 * because a first-page reload and a next-page load end through the same calls.
 */
package io.bhex.app.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.bhex.app.R;

/**
 * 下拉刷新 + 上拉加载更多的列表Fragment.
 * 基类建立视图(SwipeRefreshLayout中的RecyclerView, 另有空数据视图emptyView),
 * 下拉刷新交给 presenter.refresh(), 加载更多交给 presenter.loadMore().
 * 子类在数据回来时创建 adapter(把本类设为adapter的加载更多监听)或更新数据.
 */
public abstract class BaseListFreshFragment<P extends BaseListFreshPresenter<V>, V extends BaseListFreshPresenter.BaseListFreshUI>
        extends BaseFragment<P, V> implements BaseListFreshPresenter.BaseListFreshUI,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    protected SwipeRefreshLayout swipeRefresh;
    protected RecyclerView recyclerView;
    /**
     * 列表为空时显示的视图, 子类设置给adapter
     */
    protected View emptyView;
    /**
     * 子类创建的列表adapter
     */
    protected BaseQuickAdapter adapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, so the root already has LayoutParams
        // and BaseFragment keeps them.
        return inflater.inflate(R.layout.fragment_base_list_fresh_layout, container, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        swipeRefresh = viewFinder.find(R.id.base_list_refresh_layout);
        recyclerView = viewFinder.find(R.id.base_list_recycler_view);
        // 默认竖直列表; 子类可以在设置adapter时换成别的LayoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Inflated with the RecyclerView as parent only to get LayoutParams; it is not attached
        // here.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.base_list_empty_layout, recyclerView, false);
        // 视图重建后旧的adapter已经不在新的RecyclerView上, 等数据回来时重新创建
        adapter = null;
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        swipeRefresh.setOnRefreshListener(this);
    }

    /**
     * 下拉刷新: 重新加载第一页
     */
    @Override
    public void onRefresh() {
        getPresenter().refresh();
    }

    /**
     * 滑到底部: 加载下一页
     */
    @Override
    public void onLoadMoreRequested() {
        getPresenter().loadMore();
    }

    @Override
    public void loadMoreComplete() {
        stopRefreshing();
        // adapter is still null when the first page fails before a subclass has created it, so
        // then only the spinner is stopped.
        if (adapter != null) {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreFailed() {
        stopRefreshing();
        if (adapter != null) {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void loadEnd() {
        stopRefreshing();
        if (adapter != null) {
            adapter.loadMoreEnd();
        }
    }

    private void stopRefreshing() {
        // Touches the layout only while it is refreshing, so load-more callbacks leave an idle
        // spinner alone; swipeRefresh is null before initViews.
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }
}
