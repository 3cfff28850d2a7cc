/*
 * Shows one order's summary and the list of its individual fills, with pull-to-refresh and paged
 * loading. The presenter drives the screen through the OrderDetailUI callbacks: showHeaderOrders
 * fills the header's text fields from an OrderBean, showOrders replaces the fill rows, and
 * loadMoreComplete and loadEnd pass paging state on to the adapter. A pull gesture calls
 * getDealDetail(false) on the presenter, and reaching the end of the list calls loadMore, so the
 * activity only relays gestures and renders results. Each fill row formats price, quantity, value
 * and fee using per-token digit counts looked up in SymbolDataManager.
 */
package io.bhex.app.account.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.bhex.app.R;
import io.bhex.app.account.presenter.OrderDetailPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.trade.bean.OrderBean;
import io.bhex.sdk.trade.bean.OrderDealDetailResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own UI callback target, load-more listener and refresh listener, so all three kinds
 * of events end up in this one instance.
 */
public class OrderDetailActivity extends BaseActivity<OrderDetailPresenter, OrderDetailPresenter.OrderDetailUI> implements OrderDetailPresenter.OrderDetailUI, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    private OrderDetailAdapter adapter;
    /**
     * Starts as an empty list so the adapter can be built in initView before any data exists;
     * showOrders later points this field at the list the presenter passes in.
     */
    private List<OrderDealDetailResponse.DealOrderBean> currentOrderDatas;
    private SmartRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private TextView coinPair;
    private TextView buyMode;
    private TextView priceMode;
    private TextView detailStatus;
    private TextView detailOrderPrice;
    private TextView detailOrderDealAveragePrice;
    private TextView detailOrderEntrustAmountTitle;
    private TextView detailOrderEntrustAmount;
    private TextView detailOrderDealAmount;
    private TextView detailOrderTotalDealMoney;
    private TextView detailOrderTotalFee;
    private View headerView;

    public OrderDetailActivity() {
        currentOrderDatas = new ArrayList<>();
    }

    @Override
    protected OrderDetailPresenter createPresenter() {
        return new OrderDetailPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        swipeRefresh = viewFinder.find(R.id.swipeRefresh);
        swipeRefresh.setEnabled(true);
        recyclerView = viewFinder.find(R.id.recyclerView);
        // The header is inflated with no parent and attached through addHeaderView, so its child
        // views are looked up on headerView itself.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_order_detail, null);
        coinPair = headerView.findViewById(R.id.detail_coinpair);
        buyMode = headerView.findViewById(R.id.detail_buymode);
        priceMode = headerView.findViewById(R.id.detail_price_mode);
        detailStatus = headerView.findViewById(R.id.detail_status);
        detailOrderPrice = headerView.findViewById(R.id.detail_order_price);
        detailOrderDealAveragePrice = headerView.findViewById(R.id.detail_order_deal_average_price);
        detailOrderEntrustAmountTitle = headerView.findViewById(R.id.detail_order_entrust_amount_title);
        detailOrderEntrustAmount = headerView.findViewById(R.id.detail_order_entrust_amount);
        detailOrderDealAmount = headerView.findViewById(R.id.detail_order_deal_amount);
        detailOrderTotalDealMoney = headerView.findViewById(R.id.detail_order_total_deal_money);
        adapter = new OrderDetailAdapter(currentOrderDatas);
        // Lets the adapter's item animation run every time an item appears, not only the first
        // time it is shown.
        adapter.isFirstOnly(false);
        // Binds load-more to recyclerView; the adapter calls onLoadMoreRequested when the user
        // scrolls to the end of the rows.
        adapter.setOnLoadMoreListener(this, recyclerView);
        // The header becomes the first adapter position, above every fill row.
        adapter.addHeaderView(headerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        swipeRefresh.setOnRefreshListener(this);
    }

    @Override
    public void showHeaderOrders(OrderBean orderBean) {
        coinPair.setText(orderBean.getBaseTokenName()+"/"+orderBean.getQuoteTokenName());
        buyMode.setText(KlineUtils.getBuyOrSellTxt(this,orderBean.getSide()));
        buyMode.setTextColor(KlineUtils.getBuyOrSellColor(this,orderBean.getSide()));
        detailStatus.setText(KlineUtils.getOrderStatus(this,orderBean));
        priceMode.setText(KlineUtils.getPriceModeTxt(this,orderBean.getType()));
        detailOrderPrice.setText(KlineUtils.getPrice(this,orderBean));
        detailOrderDealAveragePrice.setText(KlineUtils.getAvgPrice(this,orderBean));
        detailOrderEntrustAmountTitle.setText(KlineUtils.getEntrustTitle(this,orderBean));
        detailOrderEntrustAmount.setText(KlineUtils.getOrderEntrustAndUnit(orderBean));
        detailOrderDealAmount.setText(KlineUtils.getDealAmount(this,orderBean));
        detailOrderTotalDealMoney.setText(KlineUtils.getDealMoney(this,orderBean));
    }

    @Override
    public void loadMoreFailed() {

    }

    @Override
    public void loadMoreComplete() {
        // The null check makes the callback a no-op if it arrives before initView has created the
        // adapter.
        if (adapter != null) {
            // Lets the adapter accept the next load-more request; loadEnd instead calls
            // loadMoreEnd, after which no further pages are requested.
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void loadEnd() {
        if (adapter != null) {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void showOrders(List<OrderDealDetailResponse.DealOrderBean> orderDealDetailList) {
        // A null list is ignored and the current rows stay; an empty list clears them, because
        // setNewData replaces the adapter's data with the given list.
        if (orderDealDetailList != null) {
            currentOrderDatas = orderDealDetailList;
            adapter.setNewData(currentOrderDatas);
        }
    }

    @Override
    protected OrderDetailPresenter.OrderDetailUI getUI() {
        return this;
    }

    @Override
    public void onLoadMoreRequested() {
        getPresenter().loadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        getPresenter().getDealDetail(false);
        // The refresh indicator closes after a fixed one-second delay, whether or not the
        // presenter's request has finished.
        refreshlayout.finishRefresh(1000);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_order_detail_layout;
    }

    private class OrderDetailAdapter extends BaseQuickAdapter<OrderDealDetailResponse.DealOrderBean, BaseViewHolder> {

        OrderDetailAdapter(List<OrderDealDetailResponse.DealOrderBean> rechargeItems) {
            super(R.layout.item_order_detail__layout, rechargeItems);
        }

        @Override
        protected void convert(BaseViewHolder holder, OrderDealDetailResponse.DealOrderBean dealOrderBean) {
            // The time string is parsed with Long.valueOf, so a non-numeric value throws
            // NumberFormatException; the pattern puts hours:minutes:seconds before year/month/day.
            holder.setText(R.id.detail_order_deal_time,DateUtils.getSimpleTimeFormat(Long.valueOf(dealOrderBean.getTime()),"HH:mm:ss yyyy/MM/dd"));


            // The lookup key is the symbol id concatenated with the token id, e.g. symbol
            // "BTCUSDT" and token "USDT" give the key "BTCUSDTUSDT".
            int quoteTokenDigit = SymbolDataManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(dealOrderBean.getSymbolId() + dealOrderBean.getQuoteTokenId());
            int baseTokenDigit = SymbolDataManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(dealOrderBean.getSymbolId() + dealOrderBean.getBaseTokenId());
            // The amount digit count is keyed by the quote token, because it is used below for the
            // deal value, which is expressed in the quote token.
            int baseAmountDigit = SymbolDataManager.GetInstance().getAmountDigitBySymbolIdAndTokenId(dealOrderBean.getSymbolId() + dealOrderBean.getQuoteTokenId());

            holder.setText(R.id.detail_order_deal_price,KlineUtils.roundFormatDown(dealOrderBean.getPrice(),quoteTokenDigit)+" "+dealOrderBean.getQuoteTokenName());
            holder.setText(R.id.detail_order_deal_amount,KlineUtils.roundFormatDown(dealOrderBean.getQuantity(),baseTokenDigit)+" "+dealOrderBean.getBaseTokenName());
            // Deal value is quantity times price through NumberUtils.mul, turned into a string and
            // then formatted; e.g. quantity 0.5 at price 100.12 gives 50.06 before formatting.
            holder.setText(R.id.detail_order_deal_money,KlineUtils.roundFormatDown(String.valueOf(NumberUtils.mul(dealOrderBean.getQuantity(),dealOrderBean.getPrice())),baseAmountDigit)+" "+dealOrderBean.getQuoteTokenName());
            // A missing, zero or negative fee shows a bare "0" without a token name; a positive
            // fee is formatted to 8 places followed by the fee token. A non-numeric fee makes
            // Double.valueOf throw.
            if (!TextUtils.isEmpty(dealOrderBean.getFee())){
                if (Double.valueOf(dealOrderBean.getFee())>0){
                    holder.setText(R.id.detail_order_fee,KlineUtils.roundFormatDown(dealOrderBean.getFee(),8)+" "+dealOrderBean.getFeeTokenName());
                }else{
                    holder.setText(R.id.detail_order_fee, "0");
                }
            }else{
                holder.setText(R.id.detail_order_fee, "0");
            }

        }
    }

}
