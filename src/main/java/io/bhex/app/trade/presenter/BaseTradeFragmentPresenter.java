/*
 * Holds the data flow shared by the trade pages. onUIReady registers for login events, starts the
 * ticker and order book streams, which only the selected page opens, and loads account data for a
 * logged-in user. Becoming visible or a login event loads the account data again. Each book push
 * refills two sorted price maps, which showBook turns back into level lists merged to the UI's
 * price step. Subclasses supply the account calls through the abstract methods, which
 * loadAccountData and refreshCurrentOrders call in a fixed order.
 */
package io.bhex.app.trade.presenter;

import android.text.TextUtils;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.sdk.account.EventLogin;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.DepthDataBean;
import io.bhex.sdk.quote.bean.DepthSocketResponse;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.quote.bean.TickerListBean;
import io.bhex.sdk.socket.NetWorkObserver;
import io.bhex.sdk.trade.bean.OrderBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The trade page's common part: the symbol's live ticker and order book (merged to the chosen
 * price step), and for a logged-in user the open orders, the history orders and the balances of
 * the symbol's two tokens. The subclass makes the account requests and places and cancels orders.
 */
public abstract class BaseTradeFragmentPresenter<V extends BaseTradeFragmentPresenter.BaseTradeFragmentUI> extends BaseFragmentPresenter<V> {

    public interface BaseTradeFragmentUI extends AppUI {
        String getExchangeId();

        String getSymbols();

        String getBaseToken();

        String getQuoteToken();

        /** The price step the book is merged to, e.g. "0.01". */
        String getDigitStr();

        /** The page is the trade tab's current page. */
        boolean isSelected();

        void showLatestPrice(TickerBean bean);

        void showDepthView(DepthDataBean bean);

        void updateAssettByToken(String token, String asset);

        /** Back to placeholders for a new symbol. */
        void resetView();

        void createOrderSuccess();

        void showOpenOrders(List<OrderBean> orders);

        void showHistoryOrders(List<OrderBean> orders);

        void loadMoreComplete();

        void loadMoreFailed();

        void loadEnd();
    }

    /**
     * Replaced by new lists on a symbol change, not cleared in place.
     */
    protected List<OrderBean> currentOrders = new ArrayList<>();
    protected List<OrderBean> historyOrders = new ArrayList<>();
    /** Cursor of the history pages: the id of the last history order held. */
    protected String mPageId = "";

    /** The book as pushed: price to quantity, asks and bids. */
    private final TreeMap<BigDecimal, String> asks = new TreeMap<>();
    private final TreeMap<BigDecimal, String> bids = new TreeMap<>();
    /**
     * The symbol the maps were filled for; it is empty until the first accepted push and after a
     * symbol reset, which makes symbolMatches false.
     */
    private String bookSymbol = "";

    @Override
    public void onUIReady(BaseCoreActivity activity, V ui) {
        super.onUIReady(activity, ui);
        // The check avoids a second register when onUIReady runs again, which EventBus would
        // reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getTicker();
        requestDepthData();
        loadAccountData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        // Only becoming visible reloads; hiding leaves the streams and the data as they are.
        if (isVisible) {
            loadAccountData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventLogin eventLogin) {
        // Delivered on the main thread; loadAccountData returns at once if the user is still
        // logged out.
        loadAccountData();
    }

    /** Orders and balances of the symbol, and their pushes; nothing when logged out. */
    protected void loadAccountData() {
        // The order of the checks matters: the UI is tested for null and alive before it is asked
        // for the symbol, and no account call is made for a logged-out user or an unset symbol.
        if (getUI() == null || !getUI().isAlive() || !UserInfo.isLogin() || TextUtils.isEmpty(getUI().getSymbols())) {
            return;
        }
        // The open orders and the order stream come first, then a one-time balance query for each
        // token, then the balance streams for both tokens.
        getCurrentEntrustOrders();
        subSymbolOrder();
        getAsset(getUI().getBaseToken());
        getAsset(getUI().getQuoteToken());
        getAssetList(getUI().getBaseToken());
        getAssetList(getUI().getQuoteToken());
    }

    /**
     * The symbol's ticker, live. Only the trade tab's current page subscribes: the ticker stream
     * is one for the whole app, and the last subscriber gets it.
     */
    public void getTicker() {
        // A page that is not selected returns without subscribing, which leaves the selected
        // page's subscription in place.
        if (getUI() == null || TextUtils.isEmpty(getUI().getSymbols()) || !getUI().isSelected()) {
            return;
        }
        // Captured now so that pushes for a symbol the page has since left are ignored below.
        final String symbol = getUI().getSymbols();
        QuoteApi.SubTicker(getUI().getExchangeId(), symbol, new NetWorkObserver<TickerListBean>() {
            @Override
            public void onShowUI(TickerListBean response) {
                if (getUI() == null || !getUI().isAlive() || response == null || response.getData() == null) {
                    return;
                }
                for (TickerBean ticker : response.getData()) {
                    // Both checks are needed: the ticker must be for the subscribed symbol, and
                    // that symbol must still be the page's current one.
                    if (ticker != null && symbol.equals(ticker.getS()) && symbol.equals(getUI().getSymbols())) {
                        getUI().showLatestPrice(ticker);
                    }
                }
            }
        });
    }

    /**
     * The symbol's order book, live: each push is the whole book, as KlinePresenter reads it.
     * Only the current page subscribes, as for the ticker.
     */
    public void requestDepthData() {
        if (getUI() == null || TextUtils.isEmpty(getUI().getSymbols()) || !getUI().isSelected()) {
            return;
        }
        final String symbol = getUI().getSymbols();
        QuoteApi.SubDepthData(getUI().getExchangeId(), symbol, new NetWorkObserver<DepthSocketResponse>() {
            @Override
            public void onShowUI(DepthSocketResponse response) {
                if (getUI() == null || !getUI().isAlive() || response == null || response.data == null
                        || !symbol.equals(getUI().getSymbols())) {
                    return;
                }
                // Each push replaces the whole book, so both sides are emptied before it is
                // applied.
                asks.clear();
                bids.clear();
                // Recorded only for an accepted push, which lets changeMergeDigit tell whether the
                // held book belongs to the current symbol.
                bookSymbol = symbol;
                for (DepthDataBean bean : response.data) {
                    if (bean == null) {
                        continue;
                    }
                    apply(asks, bean.getA());
                    apply(bids, bean.getB());
                }
                showBook();
            }
        });
    }

    /**
     * Applies price levels to one side. A level is [price, quantity]; a missing, empty or zero
     * quantity removes the price, and any other quantity replaces it. Levels with fewer than two
     * entries or no price are skipped.
     */
    private static void apply(TreeMap<BigDecimal, String> side, List<List<String>> levels) {
        if (levels == null) {
            return;
        }
        for (List<String> level : levels) {
            if (level == null || level.size() < 2 || TextUtils.isEmpty(level.get(0))) {
                continue;
            }
            // TreeMap keys compare by value, so "1.50" and "1.5" land on one level.
            BigDecimal price = new BigDecimal(level.get(0));
            // The quantity is kept as the pushed string and parsed only to test for zero, so
            // "0.000" also removes the level.
            if (TextUtils.isEmpty(level.get(1)) || new BigDecimal(level.get(1)).signum() == 0) {
                side.remove(price);
            } else {
                side.put(price, level.get(1));
            }
        }
    }

    private void showBook() {
        DepthDataBean bean = new DepthDataBean();
        bean.setS(bookSymbol);
        bean.setA(levels(asks));
        bean.setB(levels(bids));
        getUI().showDepthView(mergeData(bean));
    }

    /**
     * Entries come out in rising price because the maps are TreeMaps; toPlainString keeps exponent
     * forms out of the UI.
     */
    private static List<List<String>> levels(TreeMap<BigDecimal, String> side) {
        List<List<String>> list = new ArrayList<>();
        for (Map.Entry<BigDecimal, String> e : side.entrySet()) {
            List<String> level = new ArrayList<>();
            level.add(e.getKey().toPlainString());
            level.add(e.getValue());
            list.add(level);
        }
        return list;
    }

    /**
     * The book merged to the UI's price step: asks rounded up and bids rounded down to it, the
     * quantities of one merged price summed; both sides in rising price.
     */
    public DepthDataBean mergeData(DepthDataBean bean) {
        // Without a UI or a step the bean is returned unmerged, as it is for a zero or negative
        // step.
        String digit = getUI() == null ? null : getUI().getDigitStr();
        if (bean == null || TextUtils.isEmpty(digit)) {
            return bean;
        }
        BigDecimal step = new BigDecimal(digit);
        if (step.signum() <= 0) {
            return bean;
        }
        DepthDataBean merged = new DepthDataBean();
        merged.setS(bean.getS());
        merged.setT(bean.getT());
        merged.f = bean.f;
        // Asks round up, so a merged ask is never below a real ask; bids round down, so a merged
        // bid is never above a real bid.
        merged.setA(merge(bean.getA(), step, RoundingMode.UP));
        merged.setB(merge(bean.getB(), step, RoundingMode.DOWN));
        return merged;
    }

    private static List<List<String>> merge(List<List<String>> levels, BigDecimal step, RoundingMode mode) {
        TreeMap<BigDecimal, BigDecimal> sums = new TreeMap<>();
        if (levels != null) {
            for (List<String> level : levels) {
                if (level == null || level.size() < 2 || TextUtils.isEmpty(level.get(0)) || TextUtils.isEmpty(level.get(1))) {
                    continue;
                }
                // For example, with step 0.01 an ask of 1.2345 gives 123.45, rounded UP to 124,
                // times 0.01 = 1.24; as a bid it rounds DOWN to 123, giving 1.23.
                BigDecimal price = new BigDecimal(level.get(0)).divide(step, 0, mode).multiply(step);
                BigDecimal qty = new BigDecimal(level.get(1));
                BigDecimal sum = sums.get(price);
                // Levels that land on one merged price add their quantities, e.g. bids 1.231 x 2
                // and 1.239 x 3 both become 1.23 with 5.
                sums.put(price, sum == null ? qty : sum.add(qty));
            }
        }
        List<List<String>> list = new ArrayList<>();
        for (Map.Entry<BigDecimal, BigDecimal> e : sums.entrySet()) {
            List<String> level = new ArrayList<>();
            // stripTrailingZeros then toPlainString turns 1.2300 into "1.23", and 100 into "100"
            // rather than "1E+2".
            level.add(e.getKey().stripTrailingZeros().toPlainString());
            level.add(e.getValue().stripTrailingZeros().toPlainString());
            list.add(level);
        }
        return list;
    }

    /** The book shown again, merged to the new step. */
    public void changeMergeDigit(String digit) {
        // The book is redrawn from the held maps with whatever step the UI now reports; nothing is
        // redrawn when no book is held for the current symbol.
        if (getUI() != null && symbolMatches()) {
            showBook();
        }
    }

    private boolean symbolMatches() {
        return !TextUtils.isEmpty(bookSymbol) && bookSymbol.equals(getUI().getSymbols());
    }

    /** Pull to refresh: ticker, book, orders and balances again. */
    public void refresh() {
        getTicker();
        requestDepthData();
        loadAccountData();
    }

    /** A new symbol: the page and the lists are cleared, then everything is loaded for it. */
    public void resetAllData(CoinPairBean coinPairBean) {
        // Clearing bookSymbol makes changeMergeDigit do nothing until the first push for the new
        // symbol arrives.
        asks.clear();
        bids.clear();
        bookSymbol = "";
        currentOrders = new ArrayList<>();
        historyOrders = new ArrayList<>();
        mPageId = "";
        getUI().resetView();
        getUI().showOpenOrders(currentOrders);
        getUI().showHistoryOrders(historyOrders);
        // Everything is loaded again after the reset; the stream and account calls read the new
        // symbol from the UI.
        refresh();
    }

    public void loadMore() {
        getHistoryEntrustOrders(true);
    }

    /** After an order is placed or cancelled: the open orders and the two balances again. */
    protected void refreshCurrentOrders() {
        // Lighter than loadAccountData: only the open orders and the two one-time balance queries,
        // with no stream subscriptions.
        if (getUI() == null || !UserInfo.isLogin()) {
            return;
        }
        getCurrentEntrustOrders();
        getAsset(getUI().getBaseToken());
        getAsset(getUI().getQuoteToken());
    }

    protected abstract void getCurrentEntrustOrders();

    public abstract void getHistoryEntrustOrders(boolean more);

    /** Subscribes to the balance pushes of a token. */
    protected abstract void getAssetList(String token);

    /** Subscribes to the order pushes of the symbol. */
    protected abstract void subSymbolOrder();

    /** Asks for the balance of a token once. */
    protected abstract void getAsset(String tokenId);

    public abstract void createOrder(boolean isBuyMode, boolean isLimitPrice, String exchangeId, String symbol,
                                     String price, String amount);

    public abstract void revokeAllOrders();

    public abstract void cancelOrder(String orderId);
}
