/*
 * Shows one market tab's symbol list under three sortable column headers, acting as the view for
 * MarketListFragmentPresenter. The tab's token item comes from the "tabToken" argument when the
 * presenter attaches; later updates arrive through OnDataChangeNotify. A header tap passes that
 * column's descending and ascending types to the presenter. The presenter toggles between them and
 * calls back showSortType, which retitles the headers, and showMarketList, which renders the list.
 */
package io.bhex.app.market.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.market.adapter.MarketListMultiAdapter;
import io.bhex.app.market.presenter.MarketListFragmentPresenter;
import io.bhex.app.trade.sort.CoinPairComparator;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean.TokenItem;

import java.util.List;

/**
 * 行情页的一个tab: 一个计价币种(或自选)的交易对列表, 可按成交额、价格、涨跌排序
 */
public class MarketListFragment extends BaseFragment<MarketListFragmentPresenter, MarketListFragmentPresenter.MarketListFragmentUI>
        implements MarketListFragmentPresenter.MarketListFragmentUI, View.OnClickListener {
    private RecyclerView recyclerView;
    private MarketListMultiAdapter adapter;
    private View emptyView;

    @Override
    protected MarketListFragmentPresenter createPresenter() {
        return new MarketListFragmentPresenter();
    }

    @Override
    protected MarketListFragmentPresenter.MarketListFragmentUI getUI() {
        return this;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_list_layout, null, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = viewFinder.find(R.id.recyclerView);
        // The view is inflated against the RecyclerView's parent only to get layout params, not
        // attached. The adapter shows it when the list is empty.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, (ViewGroup) recyclerView.getParent(), false);
        // This is reset on every view creation. The first showMarketList after a new view then
        // builds an adapter for the new RecyclerView, instead of updating one bound to the old
        // view.
        adapter = null;
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.sort_volume).setOnClickListener(this);
        viewFinder.find(R.id.sort_price).setOnClickListener(this);
        viewFinder.find(R.id.sort_change).setOnClickListener(this);
    }

    @Override
    public TokenItem getTabToken() {
        // Missing arguments or a missing key give null, and the presenter then shows an empty
        // list.
        return getArguments() == null ? null : (TokenItem) getArguments().getSerializable("tabToken");
    }

    /**
     * 行情页通知: 这个tab的交易对或行情变了
     */
    public void OnDataChangeNotify(TokenItem item) {
        getPresenter().setTokenItem(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sort_volume) {
            // Example: with no sort chosen, the first volume tap gives VOL_DESC and the second
            // gives VOL_ASC.
            getPresenter().sort(CoinPairComparator.SORT_TYPE_VOL_DESC, CoinPairComparator.SORT_TYPE_VOL_ASC);
        } else if (id == R.id.sort_price) {
            getPresenter().sort(CoinPairComparator.SORT_TYPE_PRICE_DESC, CoinPairComparator.SORT_TYPE_PRICE_ASC);
        } else if (id == R.id.sort_change) {
            getPresenter().sort(CoinPairComparator.SORT_TYPE_CHANGE_DESC, CoinPairComparator.SORT_TYPE_CHANGE_ASC);
        }
    }

    @Override
    public void showSortType(int sortType) {
        // All three headers are retitled each time, so the previously sorted column drops its
        // suffix and only the active one shows a direction.
        showSortTitle(R.id.sort_volume, R.string.string_sort_volume, sortType, CoinPairComparator.SORT_TYPE_VOL_DESC, CoinPairComparator.SORT_TYPE_VOL_ASC);
        showSortTitle(R.id.sort_price, R.string.string_sort_price, sortType, CoinPairComparator.SORT_TYPE_PRICE_DESC, CoinPairComparator.SORT_TYPE_PRICE_ASC);
        showSortTitle(R.id.sort_change, R.string.string_sort_change, sortType, CoinPairComparator.SORT_TYPE_CHANGE_DESC, CoinPairComparator.SORT_TYPE_CHANGE_ASC);
    }

    private void showSortTitle(int viewId, int titleId, int sortType, int desc, int asc) {
        TextView title = viewFinder.textView(viewId);
        String text = getString(titleId);
        // Example: with sortType PRICE_ASC, the volume and change headers show plain titles and
        // the price header gets the ascending suffix.
        if (sortType == desc) {
            text += getString(R.string.string_sort_desc);
        } else if (sortType == asc) {
            text += getString(R.string.string_sort_asc);
        }
        title.setText(text);
    }

    @Override
    public void showMarketList(List<CoinPairBean> list) {
        // The first list creates the adapter, the layout manager and the empty view. Every later
        // list only replaces the adapter's data.
        if (adapter == null) {
            adapter = new MarketListMultiAdapter(getActivity(), list);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
            adapter.setEmptyView(emptyView);
        } else {
            adapter.setNewData(list);
        }
    }
}
