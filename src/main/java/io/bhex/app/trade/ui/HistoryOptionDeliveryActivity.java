/*
 * Shows the user's settled option deliveries in a pull-to-refresh list that loads more pages, and
 * opens an option's chart when a row is tapped. The presenter fetches the data and calls back into
 * this activity. Pull-to-refresh and load-more requests go to the presenter. The presenter answers
 * through showOptions and the three load-more status callbacks. The list adapter is created only
 * on the first showOptions call, so load-more status callbacks that arrive before then do nothing.
 * A tap first fetches the option pairs for that symbol and only navigates when one of them
 * matches.
 */
package io.bhex.app.trade.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.trade.presenter.HistoryOptionDeliveryPresenter;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.OptionCoinPairBean;
import io.bhex.sdk.trade.OptionApi;
import io.bhex.sdk.trade.bean.OptionHistoryResponse;

import java.util.List;

public class HistoryOptionDeliveryActivity extends BaseActivity<HistoryOptionDeliveryPresenter, HistoryOptionDeliveryPresenter.HistoryOptionDeliveryUI> implements HistoryOptionDeliveryPresenter.HistoryOptionDeliveryUI, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView recyclerView;
    private SmartRefreshLayout swipeRefresh;

    /**
     * Stays null until the first showOptions call, which is why every load-more callback checks it
     * first.
     */
    private HistoryOptionDeliverAdapter adapter;
    /**
     * Shown by the adapter when the list is empty; it is prepared once in initView and handed to
     * the adapter when that is created.
     */
    private View emptyView;

    @Override
    protected HistoryOptionDeliveryPresenter createPresenter() {
        return new HistoryOptionDeliveryPresenter();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_option_delivery_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        swipeRefresh = viewFinder.find(R.id.swipeRefresh);
        recyclerView = viewFinder.find(R.id.recyclerView);

        // Passing swipeRefresh as parent with attachToRoot false gives the inflated view layout
        // params without adding it to the hierarchy; with a null parent getLayoutParams would
        // return null and the next lines would fail.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, swipeRefresh, false);
        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
        layoutParams.height = PixelUtils.dp2px(200);
        emptyView.setLayoutParams(layoutParams);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        // Only the refresh listener is set here; the load-more listener needs the adapter, so it
        // is attached in showOptions.
        swipeRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onLoadMoreRequested() {
        getPresenter().loadMore();
    }

    @Override
    protected HistoryOptionDeliveryPresenter.HistoryOptionDeliveryUI getUI() {
        return this;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getPresenter().getHistoryEntrustOrders(false);
        // The refresh indicator is closed after a fixed 1000 ms delay, whether or not the
        // presenter's request has returned by then.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void loadMoreComplete() {
        if (adapter != null) adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFailed() {
        if (adapter != null) adapter.loadMoreFail();
    }

    @Override
    public void loadEnd() {
        if (adapter != null) adapter.loadMoreEnd();
    }


    /**
     * Binds one delivery record to a row; each value is paired with a title label built from a
     * string resource plus a colon.
     */
    private class HistoryOptionDeliverAdapter extends BaseQuickAdapter<OptionHistoryResponse.OptionHistoryBean, BaseViewHolder> {

        HistoryOptionDeliverAdapter(List<OptionHistoryResponse.OptionHistoryBean> data) {
            super(R.layout.item_history_option_delivery_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final OptionHistoryResponse.OptionHistoryBean itemModel) {
            helper.setText(R.id.option_name, itemModel.symbolFullName);
            // settlementTime is held as a string and parsed with Long.valueOf, so a non-numeric
            // value throws NumberFormatException while the row is being bound.
            helper.setText(R.id.option_time, DateUtils.getSimpleTimeFormat(Long.valueOf(itemModel.settlementTime),
                    "HH:mm:ss yyyy/MM/dd"));
            helper.setText(R.id.option_time_title, getString(R.string.string_option_time) + ":");

            helper.setText(R.id.option_price, itemModel.strikePrice + itemModel.quoteTokenName);
            helper.setText(R.id.option_price_title, getString(R.string.string_option_price) + ":");

            helper.setText(R.id.option_delivery_price, itemModel.settlementPrice + itemModel.quoteTokenName);
            helper.setText(R.id.option_delivery_price_title, getString(R.string.string_option_delivery_price) + ":");

            helper.setText(R.id.option_vol, itemModel.volume + getString(R.string.string_option_unit));
            helper.setText(R.id.option_vol_title, getString(R.string.string_option_vol) + ":");

            // The listener is set on every bind, replacing the one from the row's previous item,
            // so a recycled row always opens the symbol it currently shows.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestOptionSymbols(itemModel.symbolId);
                }
            });
        }
    }

    /**
     * The first call builds the adapter, wires load-more and the empty view, and attaches it;
     * later calls only swap the data through setNewData.
     */
    @Override
    public void showOptions(List<OptionHistoryResponse.OptionHistoryBean> datas) {
        if (adapter == null) {
            adapter = new HistoryOptionDeliverAdapter(datas);
            adapter.isFirstOnly(false);
            adapter.setOnLoadMoreListener(this, recyclerView);
            adapter.setEmptyView(emptyView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(datas);
        }
    }

    //跳转到k线
    public void RequestOptionSymbols(final String symbolId) {
        // Without a connection the request is never made; the user gets a network hint and the
        // current screen stays open.
        boolean isConnected = NetWorkStatus.isConnected(this);
        if (!isConnected) {
            ToastUtils.showShort(this, getResources().getString(R.string.hint_network_not_connect));
            return;
        }


        // A progress dialog is shown in onBefore and dismissed in onFinish, around both the
        // success and the error path.
        OptionApi.RequestOptionSymbols(symbolId, new SimpleResponseListener<OptionCoinPairBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onSuccess(OptionCoinPairBean response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    List<CoinPairBean> arrayBeans = response.array;
                    if (arrayBeans != null) {
                        for (CoinPairBean coinPairBean : arrayBeans) {
                            if (coinPairBean == null) {
                                continue;
                            }
                            //传入的symbolId 和请求到的数据匹配时 打开K线界面
                            if (!TextUtils.isEmpty(symbolId) && symbolId.equalsIgnoreCase(coinPairBean.getSymbolId())) {
                                // Opens the chart for the first pair whose id matches, ignoring
                                // case, then finishes this screen and returns so the hint below is
                                // skipped.
                                IntentUtils.goKline(HistoryOptionDeliveryActivity.this, coinPairBean);

                                finish();
                                return;
                            }
                        }
                    }
                }

                // Reached when the response is not a success, has no array, or has no matching
                // pair; all three cases show the same network hint.
                ToastUtils.showShort(HistoryOptionDeliveryActivity.this, getResources().getString(R.string.hint_network_not_connect));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showShort(HistoryOptionDeliveryActivity.this, getResources().getString(R.string.hint_network_not_connect));
            }
        });
    }

}
