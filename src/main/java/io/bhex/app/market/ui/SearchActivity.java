/*
 * Shows a search screen for coin pairs in one RecyclerView that switches between two lists: past
 * searches in a three-column grid and matching results in a vertical list. Every edit of the
 * search box goes to SearchPresenter.search. The presenter answers through showMarket or
 * showHistory, which choose the adapter, layout manager and empty view for that mode. Each adapter
 * is created on first use and kept in a field, so later calls only reattach it and replace its
 * data. The cancel button and the back key both close the keyboard before leaving.
 */
package io.bhex.app.market.ui;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.market.adapter.RecyclerViewNoBugLinearLayoutManager;
import io.bhex.app.market.adapter.SearchCoinAdapter;
import io.bhex.app.market.adapter.SearchHistoryAdapter;
import io.bhex.app.market.presenter.SearchPresenter;
import io.bhex.app.utils.KeyBoardUtil;
import io.bhex.app.utils.KlineUtils;
import io.bhex.sdk.quote.bean.CoinPairBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 市场币对
 *
 */
public class SearchActivity extends BaseActivity<SearchPresenter, SearchPresenter.SearchUI> implements SearchPresenter.SearchUI,View.OnClickListener , TextWatcher{


    private RecyclerView recyclerView;
    /**
     * Created in showMarket and reused after that; it stays null until the first non-history
     * result arrives.
     */
    private SearchCoinAdapter adapterSearch;
    private SearchHistoryAdapter searchHistoryAdapter;
    /**
     * Each adapter gets its own inflated empty view, because one View can sit in only one parent
     * at a time and both adapters keep theirs attached.
     */
    private View emptyView;
    private View emptyView2;

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter();
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_search_layout;
    }


    @Override
    protected void initView() {
        super.initView();
        LinearLayout linearLayout = viewFinder.find(R.id.linear);
        recyclerView = viewFinder.find(R.id.recyclerView);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated against the LinearLayout for its layout params but not attached to it; an
        // adapter shows it when its list is empty.
        emptyView = inflater.inflate(R.layout.empty_layout, linearLayout, false);
        emptyView2 = inflater.inflate(R.layout.empty_layout, linearLayout, false);
    }


    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.search_cancel).setOnClickListener(this);
        viewFinder.find(R.id.search_delete_record).setOnClickListener(this);
        viewFinder.editText(R.id.search_edit).addTextChangedListener(this);
        findViewById(R.id.input_clear).setOnClickListener(this);
    }


    @Override
    protected SearchPresenter.SearchUI getUI() {
        return this;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void showMarket(List<CoinPairBean> marketList, boolean history) {
        // A null list is treated as empty, so the visibility check and the adapters below never
        // receive null.
        if(marketList == null){
            marketList = new ArrayList<>();
        }

        // The history header row shows only in history mode with at least one entry. Search
        // results always hide it, even when stored history exists.
        if (history) {
            if (marketList.isEmpty()) {
                viewFinder.find(R.id.rela_history).setVisibility(View.GONE);
            } else {
                viewFinder.find(R.id.rela_history).setVisibility(View.VISIBLE);
            }
        } else {
            viewFinder.find(R.id.rela_history).setVisibility(View.GONE);
        }

        // The layout manager is replaced on every call, not just the first, because the same
        // RecyclerView alternates between the grid used for history and the linear list used for
        // results. Reattaching the adapter switches the view back to this mode.
        if (history) {
            if(searchHistoryAdapter == null) {
                searchHistoryAdapter = new SearchHistoryAdapter(marketList);
                searchHistoryAdapter.isFirstOnly(false);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(searchHistoryAdapter);
                searchHistoryAdapter.setEmptyView(emptyView2);
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
                recyclerView.setAdapter(searchHistoryAdapter);
                // Replaces the data of the existing adapter rather than building a new one, so the
                // empty view bound at creation stays in place.
                searchHistoryAdapter.setNewData(marketList);
            }
        } else {
            if(adapterSearch == null) {
                adapterSearch = new SearchCoinAdapter(marketList);
                adapterSearch.isFirstOnly(false);
                recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapterSearch);
                adapterSearch.setEmptyView(emptyView);
            } else {
                recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
                recyclerView.setAdapter(adapterSearch);
                adapterSearch.setNewData(marketList);
            }
        }
    }


    @Override
    public void showHistory(List<CoinPairBean> search) {
        // Reuses showMarket in history mode, so a history list takes the grid path and controls
        // the header row.
        showMarket(search, true);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel:
                KeyBoardUtil.closeKeybord(viewFinder.editText(R.id.search_edit), this);
                finish();
                break;
            case R.id.search_delete_record:
                // Clears the stored record first, then asks the presenter for history again so the
                // emptied list is drawn. Reversing the order would redraw the old entries.
                KlineUtils.clearSearchRecord();
                getPresenter().showHistory();
                break;
            case R.id.input_clear:
                // Setting empty text fires onTextChanged, which restyles the box and sends an
                // empty search to the presenter.
                viewFinder.editText(R.id.search_edit).setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only hides the keyboard; the key still goes on to the default handling below.
            KeyBoardUtil.closeKeybord(viewFinder.editText(R.id.search_edit), this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The style follows the content: an empty box gets the grey style and any text gets the
        // dark one. The search below runs on every change, including the change to empty.
        if (TextUtils.isEmpty(s.toString())) {
            viewFinder.editText(R.id.search_edit).setTextAppearance(this, R.style.H4_Grey_No_Bold);
        } else {
            viewFinder.editText(R.id.search_edit).setTextAppearance(this, R.style.H4_Dark);
        }
        getPresenter().search(s.toString());
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

}
