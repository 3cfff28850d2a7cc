/*
 * Lists finance products with pull-to-refresh. The presenter delivers lists through
 * showFinanceList: the first call builds the adapter and wires the RecyclerView, and later calls
 * replace its data. Tapping a row opens the product detail with that row's bean. The top bar's
 * right button opens the orders screen, but only after a login check. A pull-to-refresh asks the
 * presenter for the list again.
 */
package io.bhex.app.finance.ui;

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
import io.bhex.app.base.BaseActivity;
import io.bhex.app.finance.adapter.FinanceListAdapter;
import io.bhex.app.finance.presenter.FinanceListPresenter;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.finance.bean.FinanceBean;

import java.util.List;

public class FinanceListActivity extends BaseActivity<FinanceListPresenter, FinanceListPresenter.FinanceListUI>
        implements FinanceListPresenter.FinanceListUI, OnRefreshListener{

    private View emptyView;

    private RecyclerView recyclerView;

    private TopBar topBar;

    private FinanceListAdapter adapter;

    private SmartRefreshLayout swipeRefresh;

    protected void initView() {
        super.initView();
        topBar = viewFinder.find(R.id.topBar);
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserInfo.isLogin(FinanceListActivity.this,"login_caller_trade")){
                    IntentUtils.goCoinPlusOrders(FinanceListActivity.this);
                }
            }
        });

        swipeRefresh = viewFinder.find(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView = viewFinder.find(R.id.recyclerView);

        // Inflating against swipeRefresh without attaching it makes layout params for that parent.
        // That is why getLayoutParams below is non-null; inflating with no parent would leave it
        // null.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout,swipeRefresh,false);
        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
        // A fixed 200 dp height, converted to pixels, for the empty-state view.
        layoutParams.height = (int) PixelUtils.dp2px(200);
        emptyView.setLayoutParams(layoutParams);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_finance_list_layout;
    }

    @Override
    protected FinanceListPresenter.FinanceListUI getUI() {
        return this;
    }

    @Override
    protected FinanceListPresenter createPresenter() {
        return new FinanceListPresenter();
    }

    @Override
    public void showFinanceList(List<FinanceBean> list) {
        if(adapter == null){
            adapter = new FinanceListAdapter(this, list);
            adapter.isFirstOnly(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter.setEmptyView(this.emptyView);
            recyclerView.setAdapter(adapter);
            // Fires for child views that the adapter registers for clicks, and position indexes
            // the adapter's current data.
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The parameter named adapter shadows the field; its raw data is cast back to
                    // FinanceBean.
                    FinanceBean financeBean = (FinanceBean) adapter.getData().get(position);
                    IntentUtils.goFinanceDetail(FinanceListActivity.this, financeBean);
                }
            });
        }else{
            // setNewData replaces the whole list, so the empty view shows whenever a refresh
            // returns an empty list.
            adapter.setNewData(list);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getPresenter().getFinanceList();
        // Ends the refresh animation after 1000 ms, whether or not getFinanceList has returned by
        // then.
        refreshLayout.finishRefresh(1000);
    }
}
