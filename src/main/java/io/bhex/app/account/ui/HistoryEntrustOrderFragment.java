/*
 * Lists history orders page by page. The presenter fills the list through showOrders and closes
 * each load-more request with loadMoreComplete, loadMoreFailed or loadEnd, which the fragment
 * forwards to the adapter. The orders list is the adapter's backing list from initViews, and each
 * delivery replaces its contents. Each row shows an order's side, pair, time, price, entrusted
 * amount, executed quantity at the base token's precision, and status; tapping a row opens the
 * order's detail.
 */
package io.bhex.app.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.account.presenter.HistoryEntrustFragmentPresenter;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.trade.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * History orders of all symbols, page by page (load more at the end), filtered by the
 * OrderFilterEvent its presenter receives.
 */
public class HistoryEntrustOrderFragment extends BaseFragment<HistoryEntrustFragmentPresenter, HistoryEntrustFragmentPresenter.HistoryEntrustOrderUI>
        implements HistoryEntrustFragmentPresenter.HistoryEntrustOrderUI, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * The list the adapter is built on. showOrders clears and refills it rather than replacing the
     * reference.
     */
    private final List<OrderBean> orders = new ArrayList<>();
    private HistoryEntrustAdapter adapter;

    @Override
    protected HistoryEntrustFragmentPresenter createPresenter() {
        return new HistoryEntrustFragmentPresenter();
    }

    @Override
    protected HistoryEntrustFragmentPresenter.HistoryEntrustOrderUI getUI() {
        return this;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // here.
        return inflater.inflate(R.layout.fragment_history_entrust_layout, null, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        RecyclerView recyclerView = viewFinder.find(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HistoryEntrustAdapter(getActivity(), orders);
        adapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, recyclerView, false));
        adapter.setOnLoadMoreListener(this, recyclerView);
        // With load more enabled, the adapter asks for the next page through onLoadMoreRequested
        // when the list end is reached.
        adapter.setEnableLoadMore(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showOrders(List<OrderBean> list) {
        orders.clear();
        // A null list leaves orders empty, so the adapter shows the empty view.
        if (list != null) {
            orders.addAll(list);
        }
        adapter.setNewData(orders);
    }

    @Override
    public void onLoadMoreRequested() {
        // The presenter decides which page comes next; the request is closed by one of the three
        // callbacks below.
        getPresenter().loadMore();
    }

    @Override
    public void loadMoreFailed() {
        adapter.loadMoreFail();
    }

    @Override
    public void loadMoreComplete() {
        adapter.loadMoreComplete();
    }

    @Override
    public void loadEnd() {
        adapter.loadMoreEnd();
    }

    /**
     * A finished order: side, symbol, time, price, amount, what filled and its status; a tap opens
     * its detail.
     */
    public static class HistoryEntrustAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {

        public HistoryEntrustAdapter(Context context, List<OrderBean> data) {
            super(R.layout.item_history_entrust_order_layout, data);
            // The passed context is stored in mContext so the KlineUtils helpers and the detail
            // jump in convert use it.
            mContext = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, final OrderBean item) {
            helper.setText(R.id.order_buy_type, KlineUtils.getBuyOrSellTxt(mContext, item.getSide()));
            helper.setTextColor(R.id.order_buy_type, KlineUtils.getBuyOrSellColor(mContext, item.getSide()));
            helper.setText(R.id.order_coin_name, item.getBaseTokenName() + " / " + item.getQuoteTokenName());
            // The time arrives as a numeric string and is parsed with Long.valueOf before
            // formatting.
            helper.setText(R.id.order_time, DateUtils.getSimpleTimeFormat(Long.valueOf(item.getTime()), "HH:mm:ss yyyy/MM/dd"));
            helper.setText(R.id.order_price, KlineUtils.getPrice(mContext, item));
            helper.setText(R.id.order_entrust_amount_title, KlineUtils.getEntrustTitle(mContext, item) + ":");
            helper.setText(R.id.order_entrust_amount, KlineUtils.getOrderEntrustAndUnit(item));
            // The precision lookup key is the symbol id followed directly by the base token id,
            // with no separator.
            int basePrecision = SymbolDataManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(item.getSymbolId() + item.getBaseTokenId());
            helper.setText(R.id.order_deal_amount, NumberUtils.roundFormatDown(item.getExecutedQty(), basePrecision) + " " + item.getBaseTokenName());
            helper.setText(R.id.order_status, KlineUtils.getOrderStatus(mContext, item.getStatus()));
            // The listener is set again on every bind because rows are reused, so a recycled row
            // always opens the order it now shows.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.goOrderDetail(mContext, item);
                }
            });
        }
    }
}
