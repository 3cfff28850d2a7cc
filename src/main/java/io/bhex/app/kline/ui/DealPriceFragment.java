/*
 * Lists recent trades for the coin pair passed in the "symbols" argument. initViews reads the
 * pair's exchange and symbol ids, which getExchangeId and getSymbols return to the presenter. It
 * also looks up how many digits to show for prices and amounts. Lists arriving through either
 * showLatestDeal overload go to showDataView, which builds the adapter on first use and replaces
 * its data afterwards. Pull-to-refresh is switched off, and the refresh and load-more callbacks
 * only reset indicators without fetching anything.
 */
package io.bhex.app.kline.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.kline.presenter.DealPriceFragmentPresenter;
import io.bhex.app.utils.DateUtils;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.DealPriceBean;

import java.util.List;

/**
 * 最新成交
 */
public class DealPriceFragment extends BaseFragment<DealPriceFragmentPresenter, DealPriceFragmentPresenter.DealPriceUI>
                            implements DealPriceFragmentPresenter.DealPriceUI, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "DealPriceFragment";

    private RecyclerView recyclerView;
    /**
     * Empty-string defaults mean the getters return "" rather than null when no pair was supplied.
     */
    private String exchangeId = "";
    private String symbol = "";
    private SwipeRefreshLayout swipeRefresh;
    private DealPriceAdapter adapter;
    private CoinPairBean coinPairBean;
    private String basePrecision;
    private String quotePrecision;
    private String mergeDigitsStr;
    private int digitBase;
    private int digitQuote;
    private String quoteToken;
    private String baseToken;


    @Override
    protected DealPriceFragmentPresenter.DealPriceUI getUI() {
        return this;
    }

    @Override
    protected DealPriceFragmentPresenter createPresenter() {
        return new DealPriceFragmentPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_latest_deal_layout, null, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        swipeRefresh = (SwipeRefreshLayout) viewFinder.find(R.id.swipeRefresh);
        // With the layout disabled the user cannot pull to refresh, so onRefresh only clears the
        // indicator if something else triggers it.
        swipeRefresh.setEnabled(false);
        recyclerView = (RecyclerView) viewFinder.find(R.id.recyclerView);
        // 获取传值
        Bundle bundle = getArguments();
        if (bundle != null) {
            coinPairBean = (CoinPairBean) bundle.getSerializable("symbols");
            if (coinPairBean != null) {
                symbol = coinPairBean.getSymbolId();
                baseToken = coinPairBean.getBaseTokenId();
                quoteToken = coinPairBean.getQuoteTokenId();
                exchangeId = coinPairBean.getExchangeId();
                mergeDigitsStr = coinPairBean.getDigitMerge();
                basePrecision = coinPairBean.getBasePrecision();
                quotePrecision = coinPairBean.getQuotePrecision();
                // Digit counts are looked up by the symbol id joined with the base or the quote
                // token id. The adapter uses digitQuote for prices and digitBase for amounts.
                digitBase = SymbolDataManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(symbol + baseToken);
                digitQuote = SymbolDataManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(symbol + quoteToken);
            } else {
                DebugLog.w(TAG, "币对参数异常");
            }
        }
    }



    /**
     * The first call creates the adapter and attaches the layout manager, and every later call
     * only swaps the adapter's data.
     */
    private void  showDataView(List<DealPriceBean.DealItem> lists){
        if (adapter == null) {
            adapter = new DealPriceAdapter(lists);
            adapter.isFirstOnly(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(lists);
        }
    }

    @Override
    protected void addEvent() {
        super.addEvent();
    }

    @Override
    public void onLoadMoreRequested() {
        // Nothing more is loaded: 500 ms later the adapter's loading state is simply ended, with
        // the delay posted through swipeRefresh's view queue.
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.loadMoreComplete();
            }
        }, 500);
    }

    @Override
    public void onRefresh() {
        setRefreshing(false);
    }

    public void setRefreshing(final boolean refreshing) {
        // Posting applies the change from the view's message queue rather than directly inside the
        // caller.
        swipeRefresh.post(new Runnable() {
            @Override public void run() {
                swipeRefresh.setRefreshing(refreshing);
            }
        });
    }

    /**
     * 最新成交数据
     */
    @Override
    public void showLatestDeal(DealPriceBean response) {
        // A response whose array is null leaves the current list as it is.
        List<DealPriceBean.DealItem> arrays = response.getArray();
        if(arrays!=null){
            showDataView(arrays);
        }
    }

    @Override
    public void showLatestDeal(List<DealPriceBean.DealItem> recentDealBeans) {
        showDataView(recentDealBeans);
    }

    @Override
    public String getExchangeId() {
        return exchangeId;
    }

    @Override
    public String getSymbols() {
        return symbol;
    }

    /**
     * 数据适配器
     */
    private class DealPriceAdapter extends BaseQuickAdapter<DealPriceBean.DealItem, BaseViewHolder> {
        DealPriceAdapter(List<DealPriceBean.DealItem> array) {
            super(R.layout.item_latest_deal_list_layout, array);
        }

        @Override
        protected void convert(BaseViewHolder helper, DealPriceBean.DealItem item) {
            // Each trade time is formatted by DateUtils on a 24-hour hours, minutes and seconds
            // pattern.
            helper.setText(R.id.item_deal_time, DateUtils.getSimpleTimeFormatS(item.getT(), "HH:mm:ss"));
            // The price is rounded down to digitQuote places by NumberUtils.roundFormatDown, and
            // the amount below is rounded down to digitBase places.
            helper.setText(R.id.item_deal_price, NumberUtils.roundFormatDown(item.getP(), digitQuote));
            // When isM is true the row is labelled a purchase in green, and otherwise a sell in
            // red.
            boolean isBuy = item.isM();
            helper.setText(R.id.item_deal_type, isBuy ? getString(R.string.string_purchase) : getString(R.string.string_sellout));
            helper.setTextColor(R.id.item_deal_type, isBuy ?  getResources().getColor(R.color.green) : getResources().getColor(R.color.red));
            helper.setText(R.id.item_deal_amount, NumberUtils.roundFormatDown(item.getQ(), digitBase));

            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
