/*
 * Drives the four lists of the assets tab: spot balances, option balances, option holdings and
 * CoinPlus assets. getQuoteTokens starts the spot chain: the broker's tokens, each seeded with a
 * zero balance, set the row order in tokenMap, and the server balances then overwrite rows by
 * token id. Pushes from the balance topic update the same map in place and only signal
 * AssetChange. search reads the map with the stored query and small-balance switch each time it
 * runs. Option balances merge the same way in optionTokenMap, while holdings and CoinPlus assets
 * are shown as received.
 */
package io.bhex.app.account.presenter;

import android.text.TextUtils;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.sdk.data_manager.RateDataManager;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.data_manager.TradeDataManager;
import io.bhex.sdk.finance.FinanceApi;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean;
import io.bhex.sdk.socket.NetWorkObserver;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.OptionApi;
import io.bhex.sdk.trade.bean.AssetListResponse;
import io.bhex.sdk.trade.bean.AssetListSocketResponse;
import io.bhex.sdk.trade.bean.CoinplusAssetResponse;
import io.bhex.sdk.trade.bean.OptionAssetListResponse;
import io.bhex.sdk.trade.bean.OptionAssetListSocketResponse;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;
import io.bhex.sdk.trade.bean.OptionHoldOrderSocketResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Assets tab: every token of the broker with its balance (zero when it has none), kept up to date
 * by the balance topic; the option assets and holdings (option_balance, option_position topics)
 * and the CoinPlus assets. search filters the token list by name and, optionally, hides the small
 * balances.
 */
public class MyAssetPresenter extends BaseFragmentPresenter<MyAssetPresenter.MyAssetUI> {

    /** A balance worth less than this many BTC counts as small. */
    private static final String SMALL_BTC = "0.001";

    public interface MyAssetUI extends AppUI {
        void showAssetList(List<AssetListResponse.BalanceBean> balanceBeansList);

        void showOptionAssetList(List<OptionAssetListResponse.OptionAssetBean> balanceBeansList);

        void showOptionHoldOrders(List<OptionHoldOrderResponse.OptionHoldOrderBean> balanceBeansList);

        void showCoinPlusLists(List<CoinplusAssetResponse.CoinplusItemBean> coinPlusTokenList);

        void refreshAssetComplete();

        /** The balance topic pushed a change. */
        void AssetChange();
    }

    /** The broker's tokens */
    private List<QuoteTokensBean.TokenItem> tokens = new ArrayList<>();
    /** tokenId -> balance, in the order of the broker's token list */
    private final LinkedHashMap<String, AssetListResponse.BalanceBean> tokenMap = new LinkedHashMap<>();
    /**
     * Maps tokenId to option balance. A full reload clears it first, while pushes only add or
     * replace entries, so a token missing from a push keeps its last value.
     */
    private final LinkedHashMap<String, OptionAssetListResponse.OptionAssetBean> optionTokenMap = new LinkedHashMap<>();
    /**
     * Holds the last query and switch given to search. They are reused when balances reload or
     * assets are cleared, so the filter the user set survives.
     */
    private String searchQuery = "";
    private boolean hideSmall;

    /**
     * Handles pushed spot balances: they are merged into tokenMap, then AssetChange lets the UI
     * decide when to redraw. The shown list is not rebuilt here.
     */
    private final NetWorkObserver<AssetListSocketResponse> balanceObserver = new NetWorkObserver<AssetListSocketResponse>() {
        @Override
        public void onShowUI(AssetListSocketResponse response) {
            if (response != null && response.data != null && getUI() != null && getUI().isAlive()) {
                putBalances(response.data);
                getUI().AssetChange();
            }
        }
    };

    /**
     * The second observer handed to RequestBalance, for replies of the HTTP response type; they
     * are merged the same way as a push.
     */
    private final NetWorkObserver<AssetListResponse> balanceHttpObserver = new NetWorkObserver<AssetListResponse>() {
        @Override
        public void onShowUI(AssetListResponse response) {
            if (response != null && response.getBalance() != null && getUI() != null && getUI().isAlive()) {
                putBalances(response.getBalance());
                getUI().AssetChange();
            }
        }
    };

    /**
     * Handles pushed option balances; putOptionBalances merges them and redraws the option list
     * itself.
     */
    private final NetWorkObserver<OptionAssetListSocketResponse> optionBalanceObserver = new NetWorkObserver<OptionAssetListSocketResponse>() {
        @Override
        public void onShowUI(OptionAssetListSocketResponse response) {
            if (response != null && response.data != null && getUI() != null && getUI().isAlive()) {
                putOptionBalances(response.data);
            }
        }
    };

    private final NetWorkObserver<OptionAssetListResponse> optionBalanceHttpObserver = new NetWorkObserver<OptionAssetListResponse>() {
        @Override
        public void onShowUI(OptionAssetListResponse response) {
            if (response != null && response.array != null && getUI() != null && getUI().isAlive()) {
                putOptionBalances(response.array);
            }
        }
    };

    /**
     * Pushed holdings replace the shown list whole, with no merge.
     */
    private final NetWorkObserver<OptionHoldOrderSocketResponse> optionHoldObserver = new NetWorkObserver<OptionHoldOrderSocketResponse>() {
        @Override
        public void onShowUI(OptionHoldOrderSocketResponse response) {
            if (response != null && response.data != null && getUI() != null && getUI().isAlive()) {
                getUI().showOptionHoldOrders(response.data);
            }
        }
    };

    /**
     * The broker's tokens, then the balances; each token without a balance shows zero. Subscribes
     * to the balance topic (again after a new login: the trade socket is rebuilt then).
     */
    public void getQuoteTokens() {
        AssetApi.RequestQuoteTokens(UISafeKeeper.guard(getUI(), new SimpleResponseListener<List<QuoteTokensBean.TokenItem>>() {
            @Override
            public void onSuccess(List<QuoteTokensBean.TokenItem> tokenItems) {
                if (tokenItems != null) {
                    tokens = tokenItems;
                }
                // Balances are requested only after the token list is known, so the zero rows are
                // seeded in the broker's order.
                getAssetList();
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                // A failed token request still loads balances. It uses the earlier token list,
                // which is empty on first load, so then only tokens that have a balance are shown.
                getAssetList();
            }
        }));
    }

    private void getAssetList() {
        AssetApi.RequestAssetList(UISafeKeeper.guard(getUI(), new SimpleResponseListener<AssetListResponse>() {
            @Override
            public void onSuccess(AssetListResponse response) {
                if (CodeUtils.isSuccess(response, true) && response.getBalance() != null) {
                    // Rebuilt from scratch on each successful load, so rows from a previous
                    // account or token list do not linger. A failed reply keeps the old map.
                    tokenMap.clear();
                    for (QuoteTokensBean.TokenItem item : tokens) {
                        AssetListResponse.BalanceBean bean = new AssetListResponse.BalanceBean();
                        bean.setTokenId(item.getTokenId());
                        bean.setTokenName(item.getTokenName());
                        bean.setTokenFullName(item.getTokenFullName());
                        // Zeros are stored as strings so isSmall can parse a token without a
                        // balance; for example, total "0" gives signum 0, which hideSmall hides.
                        bean.setFree("0");
                        bean.setLocked("0");
                        bean.setTotal("0");
                        tokenMap.put(item.getTokenId(), bean);
                    }
                    // Server balances overwrite the zero rows by token id. A token that is not in
                    // the broker list is appended after them.
                    putBalances(response.getBalance());
                }
                // Runs on failure too, so the list is redrawn with the stored filter either way.
                search(searchQuery, hideSmall);
            }

            @Override
            public void onFinish() {
                // Tells the UI the refresh finished once the request ends.
                getUI().refreshAssetComplete();
            }
        }));
        // Registers both balance observers each time the balances load, pairing the snapshot with
        // later pushes.
        TradeDataManager.GetInstance().RequestBalance(balanceObserver, balanceHttpObserver);
    }

    private void putBalances(List<AssetListResponse.BalanceBean> balances) {
        for (AssetListResponse.BalanceBean balance : balances) {
            // Entries without a token id are skipped, since the id is the map key.
            if (balance != null && balance.getTokenId() != null) {
                tokenMap.put(balance.getTokenId(), balance);
            }
        }
    }

    /** Logged out: the lists show nothing of the last user. */
    public void clearAssets() {
        tokenMap.clear();
        optionTokenMap.clear();
        // Redraws through search, so the empty map yields an empty spot list. The query and switch
        // are kept for the next user.
        search(searchQuery, hideSmall);
        getUI().showOptionAssetList(new ArrayList<OptionAssetListResponse.OptionAssetBean>());
        getUI().showOptionHoldOrders(new ArrayList<OptionHoldOrderResponse.OptionHoldOrderBean>());
        getUI().showCoinPlusLists(new ArrayList<CoinplusAssetResponse.CoinplusItemBean>());
    }

    /**
     * Shows the tokens whose name contains query (ignoring case); with hideSmall, only those worth
     * at least SMALL_BTC (a token without a BTC rate: any non-zero balance).
     */
    public void search(String query, boolean hideSmall) {
        this.searchQuery = query == null ? "" : query;
        this.hideSmall = hideSmall;
        // Upper-cased once so that names compare without regard to case; for example, query " btc"
        // becomes "BTC" and matches "WBTC".
        String key = searchQuery.trim().toUpperCase();
        List<AssetListResponse.BalanceBean> result = new ArrayList<>();
        for (AssetListResponse.BalanceBean bean : tokenMap.values()) {
            // Falls back to the token id when a balance carries no name.
            String name = bean.getTokenName() == null ? bean.getTokenId() : bean.getTokenName();
            // An empty key skips the name test, so every token goes on to the small-balance check.
            if (!key.isEmpty() && !name.toUpperCase().contains(key)) {
                continue;
            }
            if (hideSmall && isSmall(bean)) {
                continue;
            }
            result.add(bean);
        }
        getUI().showAssetList(result);
    }

    private boolean isSmall(AssetListResponse.BalanceBean bean) {
        // A missing total counts as zero.
        String total = TextUtils.isEmpty(bean.getTotal()) ? "0" : bean.getTotal();
        String btc = RateDataManager.getTokenToBTC(bean.getTokenId(), total);
        // With no BTC rate, only an exactly zero balance counts as small, so a non-zero balance of
        // an unpriced token is never hidden.
        if (TextUtils.isEmpty(btc)) {
            return new BigDecimal(total).signum() == 0;
        }
        // For example, a BTC value of 0.0005 is below 0.001 and is hidden, while exactly 0.001 is
        // kept.
        return new BigDecimal(btc).compareTo(new BigDecimal(SMALL_BTC)) < 0;
    }

    public void getOptionAssetList() {
        OptionApi.RequestOptionAssetList(UISafeKeeper.guard(getUI(), new SimpleResponseListener<OptionAssetListResponse>() {
            @Override
            public void onSuccess(OptionAssetListResponse response) {
                if (CodeUtils.isSuccess(response, true) && response.array != null) {
                    // A full reload clears the map so tokens gone from the account disappear;
                    // pushes merge without clearing.
                    optionTokenMap.clear();
                    putOptionBalances(response.array);
                }
            }
        }));
        TradeDataManager.GetInstance().RequestOptionBalance(optionBalanceObserver, optionBalanceHttpObserver);
    }

    private void putOptionBalances(List<OptionAssetListResponse.OptionAssetBean> balances) {
        for (OptionAssetListResponse.OptionAssetBean balance : balances) {
            if (balance != null && balance.tokenId != null) {
                optionTokenMap.put(balance.tokenId, balance);
            }
        }
        // Passes a copy of the values in insertion order, not the map itself.
        getUI().showOptionAssetList(new ArrayList<>(optionTokenMap.values()));
    }

    public void getOptionHoldOrderList() {
        OptionApi.RequestOptionHoldOrders(UISafeKeeper.guard(getUI(), new SimpleResponseListener<OptionHoldOrderResponse>() {
            @Override
            public void onSuccess(OptionHoldOrderResponse response) {
                if (CodeUtils.isSuccess(response, true) && response.array != null) {
                    getUI().showOptionHoldOrders(response.array);
                }
            }
        }));
        // Registers the holdings push observer after the HTTP request.
        TradeDataManager.GetInstance().RequestOptionHoldOrder(optionHoldObserver);
    }

    /**
     * CoinPlus assets are only requested here; no topic keeps them current.
     */
    public void getCoinPlusAssetList() {
        FinanceApi.getFinanceAssetList(UISafeKeeper.guard(getUI(), new SimpleResponseListener<CoinplusAssetResponse>() {
            @Override
            public void onSuccess(CoinplusAssetResponse response) {
                if (CodeUtils.isSuccess(response, true) && response.array != null) {
                    getUI().showCoinPlusLists(response.array);
                }
            }
        }));
    }

    /**
     * A holding's symbol that is not cached yet: reloads the symbols, then opens it for trading
     * (buy side, switching to the trade tab) as the holding's trade button does for a cached one.
     */
    public void RequestOptionSymbols(final String symbolId) {
        SymbolDataManager.GetInstance().getNewCoinPairList(UISafeKeeper.guard(getUI(), new SimpleResponseListener<NewCoinPairListBean>() {
            @Override
            public void onSuccess(NewCoinPairListBean response) {
                // Looked up again once the symbol list has reloaded. An id that is still unknown
                // does nothing.
                CoinPairBean symbolInfo = SymbolDataManager.GetInstance().getSymbolInfoById(symbolId);
                if (symbolInfo != null) {
                    symbolInfo.setBuyMode(true);
                    symbolInfo.setNeedSwitchTradeTab(true);
                    // Sticky, so a trade screen that subscribes after this post still receives the
                    // symbol.
                    EventBus.getDefault().postSticky(symbolInfo);
                }
            }
        }));
    }
}
