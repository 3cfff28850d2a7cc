/*
 * Fragment form of FinanceListActivity, with the same layout and flow. The presenter delivers
 * products through showFinanceList: the first call builds the adapter, and later calls replace its
 * data. A row tap opens the product detail, and the top bar's right button opens the orders screen
 * after a login check. Pull-to-refresh asks the presenter for the list again. It runs inside a
 * host activity, so getActivity() is used wherever the activity version uses this.
 */
package io.bhex.app.finance.ui;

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
import io.bhex.app.finance.adapter.FinanceListAdapter;
import io.bhex.app.finance.presenter.FinanceListFragmentPresenter;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.finance.bean.FinanceBean;

import java.util.List;

public class FinanceListFragment extends BaseFragment<FinanceListFragmentPresenter, FinanceListFragmentPresenter.FinanceListUI>
        implements FinanceListFragmentPresenter.FinanceListUI, OnRefreshListener {

    private View emptyView;

    private RecyclerView recyclerView;

    private TopBar topBar;

    private FinanceListAdapter adapter;

    private SmartRefreshLayout swipeRefresh;

    @Override
    protected FinanceListFragmentPresenter.FinanceListUI getUI() {
        return this;
    }

    @Override
    protected FinanceListFragmentPresenter createPresenter() {
        return new FinanceListFragmentPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout as FinanceListActivity, so initViews finds the same ids. Because
        // there is no parent, the root view's layout attributes are not applied at inflation.
        return inflater.inflate(R.layout.activity_finance_list_layout, null,false);
    }

    protected void initViews() {
        super.initViews();
        topBar = viewFinder.find(R.id.topBar);
        // The right button checks login before opening the orders screen, which holds account
        // data.
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserInfo.isLogin(getActivity(),"login_caller_trade")){
                    IntentUtils.goCoinPlusOrders(getActivity());
                }
            }
        });

        swipeRefresh = viewFinder.find(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView = viewFinder.find(R.id.recyclerView);

        // The inflater comes from the host activity. Passing swipeRefresh as parent without
        // attaching gives the view layout params, so the height change below does not meet a null.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout,swipeRefresh,false);
        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
        layoutParams.height = (int) PixelUtils.dp2px(200);
        emptyView.setLayoutParams(layoutParams);
    }

    @Override
    public void showFinanceList(List<FinanceBean> list) {
        // The adapter is created only on the first delivery, and its listener is attached once.
        // After that, each new list only swaps the data.
        if(adapter == null){
            adapter = new FinanceListAdapter(getActivity(), list);
            adapter.isFirstOnly(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter.setEmptyView(this.emptyView);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // position indexes the adapter's current data. The parameter adapter shadows
                    // the field, and the item is cast to FinanceBean.
                    FinanceBean financeBean = (FinanceBean) adapter.getData().get(position);
                    // Passes the whole bean. FinanceDetailActivity reads it from the "detail"
                    // extra and then refreshes it by id on resume.
                    IntentUtils.goFinanceDetail(getActivity(), financeBean);
                }
            });
        }else{
            // Replaces the list wholesale, so an empty result shows the 200 dp empty view.
            adapter.setNewData(list);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getPresenter().getFinanceList();
        // Closes the refresh indicator after 1000 ms, independent of when the presenter's request
        // finishes.
        refreshLayout.finishRefresh(1000);
    }

}
