/*
 * Lists the proof submissions recorded for one order. The order is read from the intent, handed to
 * the adapter, and its id is used to ask the presenter for proofs. The presenter then returns them
 * through showProofs.
 */
package io.bhex.app.otc.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.otc.adapter.OtcProofAdapter;
import io.bhex.app.otc.presenter.OtcHistoryProofPresenter;
import io.bhex.sdk.otc.bean.OtcMessageResponse;
import io.bhex.sdk.otc.bean.OtcOrderInfoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单的凭证记录: 每次提交的说明和图片; 订单在Intent的"order"中
 */
public class OtcHistoryProofActivity extends BaseActivity<OtcHistoryProofPresenter, OtcHistoryProofPresenter.OtcHistoryProofUI>
        implements OtcHistoryProofPresenter.OtcHistoryProofUI {

    private OtcOrderInfoResponse orderInfo;
    private OtcProofAdapter adapter;

    @Override
    protected OtcHistoryProofPresenter createPresenter() {
        return new OtcHistoryProofPresenter();
    }

    @Override
    protected OtcHistoryProofPresenter.OtcHistoryProofUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_otc_history_proof_layout;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        // The intent must carry the order under "order". Both the adapter and the proof request
        // below depend on it.
        orderInfo = (OtcOrderInfoResponse) getIntent().getSerializableExtra("order");
        RecyclerView recyclerView = viewFinder.find(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the order as well as the messages, so each proof row is rendered
        // against that order.
        adapter = new OtcProofAdapter(new ArrayList<OtcMessageResponse.MessageBean>(), orderInfo);
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_layout, recyclerView, false));
        recyclerView.setAdapter(adapter);
        getPresenter().getProofs(orderInfo.getId());
    }

    @Override
    public void showProofs(List<OtcMessageResponse.MessageBean> proofs) {
        // A null result becomes an empty list, so the empty view appears instead.
        adapter.setNewData(proofs == null ? new ArrayList<OtcMessageResponse.MessageBean>() : proofs);
    }
}
