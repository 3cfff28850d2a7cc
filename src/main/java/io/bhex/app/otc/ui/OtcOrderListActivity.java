/*
 * Lists the user's OTC orders. The presenter loads them and passes them to showOrders, which
 * replaces the adapter data. A tapped row opens that order's page by id. Login is required.
 */
package io.bhex.app.otc.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.otc.adapter.OtcOrderListAdapter;
import io.bhex.app.otc.presenter.OtcOrderListPresenter;
import io.bhex.app.utils.IntentUtils;
import io.bhex.sdk.otc.bean.OtcOrderInfoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的OTC订单(下单的和自己广告上的), 进行中的在前; 点一行打开订单页
 */
public class OtcOrderListActivity extends BaseActivity<OtcOrderListPresenter, OtcOrderListPresenter.OtcOrderListUI>
        implements OtcOrderListPresenter.OtcOrderListUI {

    private OtcOrderListAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_otc_order_list_layout;
    }

    @Override
    protected OtcOrderListPresenter createPresenter() {
        return new OtcOrderListPresenter();
    }

    @Override
    protected OtcOrderListPresenter.OtcOrderListUI getUI() {
        return this;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        RecyclerView recyclerView = viewFinder.find(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OtcOrderListAdapter(new ArrayList<OtcOrderInfoResponse>());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Only the order id is passed, and the order page loads the full order itself.
                IntentUtils.goOtcOrder(OtcOrderListActivity.this, adapter.getData().get(position).getId());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showOrders(List<OtcOrderInfoResponse> orders) {
        // A null result becomes an empty list, which clears the rows.
        adapter.setNewData(orders == null ? new ArrayList<OtcOrderInfoResponse>() : orders);
    }
}
