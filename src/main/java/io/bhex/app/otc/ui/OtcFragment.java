/*
 * Shows the trading tab's OTC ad list for one token, one fiat currency and one side. When the page
 * becomes visible, it loads the config once through the presenter. showConfig then builds the
 * token chips and picks default token and currency ids. Token, currency and side changes all go
 * through refresh, which asks the presenter for items only when both ids are set. The presenter
 * answers through showItems. Tapping an ad opens its detail with the loaded config.
 */
package io.bhex.app.otc.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.otc.adapter.OtcItemAdapter;
import io.bhex.app.otc.presenter.OtcFragmentPresenter;
import io.bhex.app.trade.ui.HomeTradeFragment;
import io.bhex.app.utils.IntentUtils;
import io.bhex.baselib.view.alertview.AlertView;
import io.bhex.baselib.view.alertview.OnItemClickListener;
import io.bhex.sdk.otc.bean.OtcConfigResponse;
import io.bhex.sdk.otc.bean.OtcListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易tab的OTC页: 按币种、法币列出他人的广告; "买入"列出卖币广告, "卖出"列出买币广告; 点广告打开详情; "订单"打开我的订单
 */
public class OtcFragment extends BaseFragment<OtcFragmentPresenter, OtcFragmentPresenter.OtcUI> implements OtcFragmentPresenter.OtcUI, View.OnClickListener {

    private HomeTradeFragment.HomeTradeControl mHomeControl;
    /**
     * Stays null until showConfig runs. On each visibility change its presence decides between
     * loading the config and reloading the items.
     */
    private OtcConfigResponse config;
    private LinearLayout tokensLayout;
    private OtcItemAdapter adapter;
    /** 所列广告的方向: 1 卖币广告(用户买入), 0 买币广告(用户卖出) */
    private int side = 1;
    /**
     * tokenId and currencyId stay null until the config supplies defaults or the user picks one,
     * and refresh does nothing while either is null.
     */
    private String tokenId;
    private String currencyId;

    public void setHomeControl(HomeTradeFragment.HomeTradeControl homeControl) {
        mHomeControl = homeControl;
    }

    @Override
    protected OtcFragmentPresenter createPresenter() {
        return new OtcFragmentPresenter();
    }

    @Override
    protected OtcFragmentPresenter.OtcUI getUI() {
        return this;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_otc_layout, null, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        tokensLayout = viewFinder.find(R.id.otc_tokens);
        RecyclerView recyclerView = viewFinder.find(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OtcItemAdapter(new ArrayList<OtcListResponse.OtcItemBean>());
        // The empty view shows whenever showItems receives an empty or null list.
        adapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, recyclerView, false));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Rows only exist after refresh has run with both ids set, and those ids come only
                // from showConfig or from chips and a currency sheet built from the config, so
                // config is already set here.
                IntentUtils.goOtcDetail(getActivity(), adapter.getData().get(position), config);
            }
        });
        recyclerView.setAdapter(adapter);
        // Colors the buttons for the initial side 1 before any click.
        showSide();
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.otc_buy).setOnClickListener(this);
        viewFinder.find(R.id.otc_sell).setOnClickListener(this);
        viewFinder.find(R.id.otc_currency).setOnClickListener(this);
        viewFinder.find(R.id.otc_orders).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.otc_buy:
            case R.id.otc_sell:
                // Buy lists side-1 ads and sell lists side-0 ads. The buttons are recolored and
                // items reloaded for the current token and currency.
                side = v.getId() == R.id.otc_buy ? 1 : 0;
                showSide();
                refresh();
                break;
            case R.id.otc_orders:
                IntentUtils.goOtcOrderList(getActivity());
                break;
            case R.id.otc_currency:
                if (config != null && config.getCurrency() != null) {
                    final List<OtcConfigResponse.CurrencyBean> currencies = config.getCurrency();
                    // The names are built in the same order as currencies, so a sheet position
                    // indexes both.
                    String[] names = new String[currencies.size()];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = currencies.get(i).getCurrencyId();
                    }
                    new AlertView(null, null, getString(R.string.string_cancel), null, names, getActivity(),
                            AlertView.Style.ActionSheet, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Only a non-negative position is taken as a currency choice; any
                            // other position changes nothing.
                            if (position >= 0) {
                                selectCurrency(currencies.get(position).getCurrencyId());
                            }
                        }
                    }).show();
                }
                break;
        }
    }

    @Override
    public void showConfig(OtcConfigResponse configResponse) {
        config = configResponse;
        // Clearing first keeps a repeated config from adding duplicate chips.
        tokensLayout.removeAllViews();
        if (config.getToken() != null) {
            for (final OtcConfigResponse.TokenBean token : config.getToken()) {
                TextView tokenView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_otc_token_layout, tokensLayout, false);
                tokenView.setText(token.getTokenId());
                // The tag holds the token id so selectToken can find the chip to highlight by
                // comparing tags.
                tokenView.setTag(token.getTokenId());
                tokenView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectToken(token.getTokenId());
                    }
                });
                tokensLayout.addView(tokenView);
            }
            // A token the user already chose is kept; otherwise the first token in the config
            // becomes the default.
            if (tokenId == null && !config.getToken().isEmpty()) {
                tokenId = config.getToken().get(0).getTokenId();
            }
        }
        if (currencyId == null && config.getCurrency() != null && !config.getCurrency().isEmpty()) {
            currencyId = config.getCurrency().get(0).getCurrencyId();
        }
        // Both values go through the select methods so the chip color and the currency label are
        // set. currencyId is defaulted above, so the refresh inside selectToken already has both
        // ids.
        selectToken(tokenId);
        selectCurrency(currencyId);
    }

    private void selectToken(String token) {
        tokenId = token;
        for (int i = 0; i < tokensLayout.getChildCount(); i++) {
            TextView child = (TextView) tokensLayout.getChildAt(i);
            // The chip whose tag equals the token turns blue and the rest grey; a null token
            // leaves every chip grey.
            child.setTextColor(ContextCompat.getColor(getActivity(), child.getTag().equals(token) ? R.color.blue : R.color.grey));
        }
        refresh();
    }

    private void selectCurrency(String currency) {
        currencyId = currency;
        viewFinder.textView(R.id.otc_currency).setText(currency);
        refresh();
    }

    private void showSide() {
        viewFinder.textView(R.id.otc_buy).setTextColor(ContextCompat.getColor(getActivity(), side == 1 ? R.color.blue : R.color.grey));
        viewFinder.textView(R.id.otc_sell).setTextColor(ContextCompat.getColor(getActivity(), side == 0 ? R.color.blue : R.color.grey));
    }

    private void refresh() {
        if (tokenId != null && currencyId != null) {
            getPresenter().getItems(side, tokenId, currencyId);
        }
    }

    @Override
    public void showItems(List<OtcListResponse.OtcItemBean> items) {
        // A null list is replaced by an empty one so the adapter shows its empty view.
        adapter.setNewData(items == null ? new ArrayList<OtcListResponse.OtcItemBean>() : items);
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible) {
            // The first time the page is visible, only the config is requested, and the items
            // follow from showConfig; later visibility reloads the items for the current
            // selection.
            if (config == null) {
                getPresenter().getConfig();
            } else {
                refresh();
            }
        }
    }
}
