/*
 * Lists the point-card types the presenter loads, inside a pull-to-refresh layout. Tapping a
 * card's buy button or its content area opens the purchase screen for that card. initView looks up
 * the views and builds the empty-state view. showPointCardTypeList builds the adapter and its
 * click handling on the first non-null list, and swaps the rows on later calls. No load-more
 * listener is registered, so the paging callbacks only pass presenter results on to the adapter if
 * it exists.
 */
package io.bhex.app.point.ui;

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
import io.bhex.app.base.BaseActivity;
import io.bhex.app.point.adapter.PointCardTypeListAdapter;
import io.bhex.app.point.presenter.PointCardListPresenter;
import io.bhex.app.utils.IntentUtils;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.sdk.point.bean.AppPointCardListResponse;

import java.util.List;

public class PointCardListActivity extends BaseActivity<PointCardListPresenter, PointCardListPresenter.PointCardListUI> implements PointCardListPresenter.PointCardListUI, OnRefreshListener{

    private SmartRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private PointCardTypeListAdapter adapter;
    private View emptyView;

    @Override
    protected PointCardListPresenter createPresenter() {
        return new PointCardListPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pointcard_list_layout;
    }

    @Override
    protected PointCardListPresenter.PointCardListUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();

        swipeRefresh = (SmartRefreshLayout) viewFinder.find(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView = (RecyclerView) viewFinder.find(R.id.recyclerView);
        // attachToRoot false gives the empty view LayoutParams from swipeRefresh without adding it
        // there. The next line needs those params, since a parentless inflate would leave them
        // null.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, (ViewGroup) swipeRefresh, false);
        ViewGroup.LayoutParams params = emptyView.getLayoutParams();
        params.height = PixelUtils.dp2px(200);
        emptyView.setLayoutParams(params);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
    }

    @Override
    public void showPointCardTypeList(List<AppPointCardListResponse.PointCardTypeBean> data) {
        // A null list leaves the current rows untouched.
        if (data != null) {
            // The first list builds the adapter and registers the child-click handler once. After
            // that, setNewData only replaces the rows.
            if (adapter == null) {
                adapter = new PointCardTypeListAdapter(data);
                adapter.isFirstOnly(false);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                adapter.setEmptyView(emptyView);
                adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // Both the buy button and the card body lead to the same purchase screen;
                        // taps on other child views do nothing.
                        if (view.getId() == R.id.btn_buy || view.getId() == R.id.content){
                            // Read from the adapter's current data so that lists given later
                            // through setNewData are used.
                            if (data != null){
                                AppPointCardListResponse.PointCardTypeBean bean = (AppPointCardListResponse.PointCardTypeBean) adapter.getData().get(position);
                                // Opens the purchase screen from this activity with the tapped
                                // card's bean.
                                IntentUtils.goPointCardBuy(PointCardListActivity.this,bean);
                            }
                        }
                    }
                });
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setNewData(data);
            }
        }
    }

    @Override
    public void loadMoreComplete() {
        // Guards against paging results that arrive before any list has created the adapter.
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
    public void onRefresh(RefreshLayout refreshLayout) {
        getPresenter().getPointCardList();
        // Asks the presenter to reload the card types; the header closes after 1000 ms regardless
        // of when the reload finishes.
        refreshLayout.finishRefresh(1000);
    }
}
