/*
 * Keeps the market page's tabs in tabMap, a LinkedHashMap from quote token id to TokenItem whose
 * insertion order is the tab order, with the favourites tab always first. Subclasses call
 * showCoinPairs with a loaded list to fill it; the UI then gets the map and the current tab. While
 * the page is visible, quote pushes are subscribed for every pair and written into each pair's
 * QuoteBean. All tabs share the same pair objects, and the favourites tab reuses them. Hiding the
 * page cancels the subscription, and showing it again resubscribes.
 */
package io.bhex.app.market.presenter;

import android.text.TextUtils;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.QuoteBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean.TokenItem;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.quote.bean.TickerListBean;
import io.bhex.sdk.socket.NetWorkObserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 行情页: 计价币种的tab(第一个是自选), 每个tab的交易对, 交易对的实时行情.
 * 行情推送只在行情页可见时订阅.
 */
public class BaseMarketFragmentPresenter<V extends BaseMarketFragmentPresenter.BaseMarketFragmentUI> extends BaseFragmentPresenter<V> {
    /**
     * Serves both as the map key and as the tab name of the favourites tab, so changePage finds
     * that tab either way.
     */
    public static final String KEY_FAVORITE = "KEY_FAVORITE";

    /**
     * 计价币种id -> tab, 第一个是自选
     */
    protected final LinkedHashMap<String, TokenItem> tabMap = new LinkedHashMap<>();
    /**
     * Keeps the last visibility, so a list that loads while the page is hidden does not subscribe.
     */
    private boolean isVisible;

    public interface BaseMarketFragmentUI extends AppUI {
        void showTabOfQuoteTokens(LinkedHashMap<String, TokenItem> quoteTokens);

        void notifyDataChange(TokenItem item);

        boolean isSelected();

        String getCurrentTab();
    }

    /**
     * 把交易对按计价币种放进各tab, 收藏的交易对也放进自选tab; 然后显示tab并订阅行情
     */
    protected void showCoinPairs(List<TokenItem> quoteTokens, List<CoinPairBean> coinPairs) {
        // The map is rebuilt from scratch on each load. Quote tokens keep their response order
        // after the favourites tab.
        tabMap.clear();
        TokenItem favorite = new TokenItem();
        favorite.setTokenId(KEY_FAVORITE);
        favorite.setTokenName(KEY_FAVORITE);
        tabMap.put(KEY_FAVORITE, favorite);
        if (quoteTokens != null) {
            for (TokenItem tokenItem : quoteTokens) {
                tabMap.put(tokenItem.getTokenId(), tokenItem);
            }
        }
        if (coinPairs != null) {
            for (CoinPairBean coinPair : coinPairs) {
                TokenItem tokenItem = tabMap.get(coinPair.getQuoteTokenId());
                // Pairs whose quote token is not in the list are dropped. The identity check keeps
                // a pair keyed "KEY_FAVORITE" out of the favourites tab.
                if (tokenItem != null && tokenItem != favorite) {
                    // A repeated symbol id in one tab replaces the earlier pair.
                    tokenItem.getCoinPairMap().put(coinPair.getSymbolId(), coinPair);
                }
            }
        }
        refreshFavorites();
        getUI().showTabOfQuoteTokens(tabMap);
        if (isVisible) {
            getRealTimeData();
        }
        // The tab the UI reports as current is shown again, so the open tab gets the new pairs.
        changePage(getUI().getCurrentTab());
    }

    /**
     * 自选tab放所有被收藏的交易对(收藏状态以SymbolDataManager记下的为准)
     */
    private void refreshFavorites() {
        TokenItem favorite = tabMap.get(KEY_FAVORITE);
        if (favorite == null) {
            return;
        }
        // The tab is cleared and refilled on each call, so pairs that are no longer favourites
        // leave it.
        favorite.getCoinPairMap().clear();
        for (CoinPairBean coinPair : allCoinPairs().values()) {
            // Each pair's own flag is overwritten with the manager's answer.
            coinPair.setFavorite(SymbolDataManager.GetInstance().isFavorite(coinPair.getSymbolId()));
            if (coinPair.isFavorite()) {
                favorite.getCoinPairMap().put(coinPair.getSymbolId(), coinPair);
            }
        }
    }

    /**
     * symbolId -> 交易对, 自选tab之外的全部
     */
    private HashMap<String, CoinPairBean> allCoinPairs() {
        // When the same symbol id sits in two tabs, the later tab wins. The LinkedHashMap keeps
        // tab order for the subscription string.
        HashMap<String, CoinPairBean> all = new LinkedHashMap<>();
        for (String key : tabMap.keySet()) {
            if (!key.equals(KEY_FAVORITE)) {
                all.putAll(tabMap.get(key).getCoinPairMap());
            }
        }
        return all;
    }

    /**
     * 切换到名为name的tab(自选tab是"KEY_FAVORITE", 其它是计价币种名)时显示它的交易对
     */
    public void changePage(String name) {
        // name is tried first as a key and then as a token name. There is no break, so the last
        // tab with that name wins.
        TokenItem item = tabMap.get(name);
        if (item == null) {
            for (TokenItem tokenItem : tabMap.values()) {
                if (name != null && name.equals(tokenItem.getTokenName())) {
                    item = tokenItem;
                }
            }
        }
        if (item == null || getUI() == null || !getUI().isAlive()) {
            return;
        }
        // Favourites are recomputed before display because they may have changed since the last
        // load.
        if (item == tabMap.get(KEY_FAVORITE)) {
            refreshFavorites();
        }
        getUI().notifyDataChange(item);
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        this.isVisible = isVisible;
        if (isVisible) {
            // An empty map means no list has loaded yet, so nothing is subscribed until
            // showCoinPairs runs.
            if (!tabMap.isEmpty()) {
                getRealTimeData();
                changePage(getUI().getCurrentTab());
            }
        } else {
            QuoteApi.UnSubTickers();
        }
    }

    /**
     * 订阅所有交易对的行情("exchangeId.symbolId"以逗号连接); 收到的行情写进交易对, 行情页选中时刷新当前tab
     */
    public void getRealTimeData() {
        // This snapshot of pairs is taken now, and the callback updates only these objects.
        final HashMap<String, CoinPairBean> coinPairs = allCoinPairs();
        StringBuilder symbols = new StringBuilder();
        for (CoinPairBean coinPair : coinPairs.values()) {
            if (symbols.length() > 0) {
                symbols.append(",");
            }
            // For example, exchange E with pairs A and B gives "E.A,E.B".
            symbols.append(coinPair.getExchangeId()).append(".").append(coinPair.getSymbolId());
        }
        // With no pairs there is no subscription.
        if (TextUtils.isEmpty(symbols)) {
            return;
        }
        QuoteApi.SubTickers(symbols.toString(), new NetWorkObserver<TickerListBean>() {
            @Override
            public void onShowUI(TickerListBean response) {
                if (getUI() == null || !getUI().isAlive() || response == null || response.getData() == null) {
                    return;
                }
                for (TickerBean tickerBean : response.getData()) {
                    // Tickers are matched against the snapshot by symbol id key, and an S that is
                    // not found is skipped.
                    CoinPairBean coinPair = coinPairs.get(tickerBean.getS());
                    if (coinPair == null) {
                        continue;
                    }
                    QuoteBean quoteBean = coinPair.getQuote();
                    if (quoteBean == null) {
                        // The first ticker for a pair creates its quote.
                        quoteBean = new QuoteBean();
                        coinPair.setQuote(quoteBean);
                    }
                    quoteBean.setVolume(tickerBean.getV());
                    quoteBean.setLow(tickerBean.getL());
                    quoteBean.setHigh(tickerBean.getH());
                    quoteBean.setOpen(tickerBean.getO());
                    quoteBean.setClose(tickerBean.getC());
                    quoteBean.setTime(tickerBean.getT());
                }
                // The tab is redrawn only when the market page is selected; otherwise the updated
                // data waits for the next changePage.
                if (getUI().isSelected()) {
                    changePage(getUI().getCurrentTab());
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }
}
