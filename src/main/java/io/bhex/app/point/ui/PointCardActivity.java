/*
 * Lists the user's point-card balances in a pull-to-refresh list, filled through presenter
 * callbacks. The first non-null list creates the adapter, layout manager, animator and empty view.
 * Later lists replace the data through setNewData, and null lists are ignored. Separately, the
 * reported point limit hides the buy button when it is zero. Pulling to refresh asks the presenter
 * to reload the list.
 */
package io.bhex.app.point.ui;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.point.adapter.MyPointBalanceListAdapter;
import io.bhex.app.point.presenter.PointCardPresenter;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.sdk.point.bean.PointCardBalanceListResponse;

import java.util.List;

public class PointCardActivity extends BaseActivity<PointCardPresenter, PointCardPresenter.PointCardUI>
        implements PointCardPresenter.PointCardUI, View.OnClickListener, OnRefreshListener {

    private TopBar topBar;

    private SmartRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private View emptyView;
    private MyPointBalanceListAdapter adapter;

    @Override
    protected PointCardPresenter createPresenter() {
        return new PointCardPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pointcard_layout;
    }

    @Override
    protected PointCardPresenter.PointCardUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        topBar = viewFinder.find(R.id.topBar);

        // The top-bar action opens the buy flow; pay_btn opens the buy list instead.
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.goPointCardBuyFlow(PointCardActivity.this);
            }
        });

        viewFinder.find(R.id.pay_btn).setOnClickListener(this);

        swipeRefresh = viewFinder.find(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView = viewFinder.find(R.id.recyclerView);

        // Inflating against the refresh layout without attaching gives the view LayoutParams, so
        // the height can be set to 200dp right below.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, swipeRefresh, false);

        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
        layoutParams.height = PixelUtils.dp2px(200f);
        emptyView.setLayoutParams(layoutParams);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_btn://go to point buy
                IntentUtils.goPointCardBuyList(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void showPointBalanceList(List<PointCardBalanceListResponse.BalanceBean> balanceList) {
        // A null list leaves whatever is already shown.
        if (null != balanceList) {
            // One-time setup on the first list. Later calls reuse the adapter and only swap its
            // data.
            if (adapter == null) {
                adapter = new MyPointBalanceListAdapter(balanceList);
                adapter.isFirstOnly(false);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                adapter.setEmptyView(emptyView);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setNewData(balanceList);
            }
        }
    }

    /**
     * Load-more callbacks arriving before any list has been shown are ignored.
     */
    @Override
    public void loadMoreComplete() {
        if (null != adapter) {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreFailed() {
        if (null != adapter) {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void showBalance(PointCardBalanceListResponse response) {
        // An empty limit leaves the button as it is. Any value equal to zero, such as "0" or
        // "0.0", hides it; any other value shows it.
        String balance = response.getPointLimit();
        if (!TextUtils.isEmpty(balance)) {
            if (Double.valueOf(balance) == 0) {
                viewFinder.find(R.id.pay_btn).setVisibility(View.GONE);
            } else {
                viewFinder.find(R.id.pay_btn).setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getPresenter().getPointBalanceList();
        // The refresh indicator closes after a fixed one-second delay, whether or not the reload
        // has finished.
        refreshLayout.finishRefresh(1000);
    }
}
