/*
 * Shows a full-screen, bottom-anchored dialog for choosing an option trading pair. On creation it
 * fetches the option pair list, builds one tab per quote token in tabMap, files each pair under
 * its quote token's TokenItem, and subscribes to tickers for every filed pair. Ticker pushes
 * update each pair's QuoteBean in place and redraw the list only when the pair belongs to the
 * selected tab. showMarket regroups option pairs under category header rows taken from
 * SymbolDataManager's option category map. Search text filters the full pair list into filterList.
 * Picking a pair row posts it as a sticky EventBus event and dismisses, and dismissal unsubscribes
 * the tickers.
 */
package io.bhex.app.market.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.market.adapter.MarketListMultiAdapter;
import io.bhex.app.skin.view.SkinTabLayout;
import io.bhex.app.utils.AnimalUtils;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.KeyBoardUtil;
import io.bhex.app.utils.KlineUtils;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.sdk.quote.bean.OptionCategoryBean;
import io.bhex.sdk.quote.bean.QuoteBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.quote.bean.TickerListBean;
import io.bhex.sdk.socket.NetWorkObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The pair and the dismiss listener come in through the constructor rather than an arguments
 * Bundle, which is why the ValidFragment lint check is suppressed.
 */
@SuppressLint("ValidFragment")
public class OptionCoinDialogFragment extends DialogFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Stays empty when no pair is passed, so the equals calls made on it in MarketListAdapter are
     * always made on a non-null string. It is also handed to MarketListMultiAdapter.
     */
    private String mSymbolId = "";
    private RelativeLayout bottomRela;
    private ImageView closeSearch;
    private View divider;
    private RelativeLayout rootView;
    private RecyclerView recyclerView;
    private EditText editSearch;
    /**
     * One list instance is reused. searchCoin clears and refills it for each non-empty keyword.
     * notifyCoinPairListDataChange passes it to showMarket while search text is present, and
     * showMarket may regroup it in place.
     */
    private ArrayList<CoinPairBean> filterList = new ArrayList<>();
    private RelativeLayout searchRela;
    /**
     * Created by the first showMarket call. searchCoin returns early until it exists.
     */
    private MarketListMultiAdapter adapter;
    private Handler mHandler = new Handler();
    /**
     * Maps quote token id to its TokenItem. Being a LinkedHashMap, it keeps the response order,
     * which also sets the tab order. It is filled by createTabMap and handCoinPairListData, and
     * read by ticker handling, subscription and every list rebuild.
     */
    LinkedHashMap<String, QuoteTokensBean.TokenItem> tabMap = new LinkedHashMap<>();
    private MarketAdapter marketAdapter;
    private SkinTabLayout tab;
    private ViewPager viewPager;
    private TopBar topBar;
    private CoinPairBean mCoinPairBean;
    /**
     * Full option symbol list from the last response. searchCoin filters this list rather than
     * tabMap, so pairs whose quote token has no tab can still be found by search.
     */
    private List<CoinPairBean> coinPairList;
    private DialogInterface.OnDismissListener mOnDismissListener;

    @SuppressLint("ValidFragment")
    public OptionCoinDialogFragment(CoinPairBean coinPairBean, DialogInterface.OnDismissListener onDismissListener) {
        this.mCoinPairBean = coinPairBean;
        if (mCoinPairBean != null) {
            mSymbolId = mCoinPairBean.getSymbolId();
        }
        this.mOnDismissListener = onDismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is resized further in onCreateView, after the dialog exists.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_coinpair_layout, container, false);
        Window window = getDialog().getWindow();
        //设置无边框效果
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams wl = window.getAttributes();
        //设置窗口出现的位置
        wl.gravity = Gravity.BOTTOM;
        //宽度撑满
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width and height make the window cover the screen. Taps on the layout's bottomRela
        // area then close it through the listener set in initEvent.
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        //设置属性
        window.setAttributes(wl);
        // initView must run before initEvent, because initEvent attaches listeners to the views
        // initView looks up.
        initView(view);
        initEvent();
        return view;
    }

    /**
     * Binds the views, labels the top bar for the pair passed in, and starts the asynchronous
     * pair-list request. When a pair is given, it expects baseTokenOption and its isCall to be
     * non-null. An isCall of "1" gives a green call label, "0" gives a red put label, and any
     * other value leaves the left text unchanged.
     */
    private void initView(View contentView) {
        rootView = contentView.findViewById(R.id.rootView);
        bottomRela = contentView.findViewById(R.id.bottomRela);
        closeSearch = contentView.findViewById(R.id.close_search);
        editSearch = contentView.findViewById(R.id.edit_search);
        viewPager = contentView.findViewById(R.id.clViewPager);
        recyclerView = contentView.findViewById(R.id.clRecyclerView);
        tab = contentView.findViewById(R.id.tabCoin);
        divider = contentView.findViewById(R.id.divider);
        topBar = contentView.findViewById(R.id.topBar);
        topBar.setTitleRightDrawable(R.mipmap.icon_arrow_down_black);
        // Turns the down-arrow title icon by 180 degrees while the dialog is open.
        AnimalUtils.rotateyAnimRun(topBar.getTitleIcon(), 0f, 180f);
        if (mCoinPairBean != null) {
            topBar.setLeftImgVisible(View.GONE);
            if (mCoinPairBean.baseTokenOption.isCall.equalsIgnoreCase("1")) {
                String option_call = getString(R.string.string_option_call);
                topBar.setLeftTextAndBackGround(option_call, R.style.Mini_Green, R.drawable.bg_corner_rect_green);
            } else if (mCoinPairBean.baseTokenOption.isCall.equalsIgnoreCase("0")) {
                String option_put = getString(R.string.string_option_put);
                topBar.setLeftTextAndBackGround(option_put, R.style.Mini_Red, R.drawable.bg_corner_rect_red);
            }
            topBar.setTitle(mCoinPairBean.getSymbolName());
            topBar.setTitleAppearance(R.style.BodyL_Dark_Bold);
        }
        editSearch = contentView.findViewById(R.id.edit_search);
        closeSearch = contentView.findViewById(R.id.close_search);
        // searchRela is the search bar. The closeSearch listener hides it again and shows the tabs
        // and top bar.
        searchRela = contentView.findViewById(R.id.rela_search);
        // Runs last, so the response handler finds tab, viewPager and recyclerView already bound.
        getCoinPairList();
    }

    private void initEvent() {
        // Tapping this area and tapping the title both close the keyboard first, then dismiss.
        bottomRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.closeKeybord(editSearch, getActivity());
                closePop(false);
            }
        });
        topBar.setTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.hideKeyboard(getActivity());
                closePop(false);
            }
        });
        closeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab strip comes back only when there is more than one quote token, which
                // matches initFragmentTab hiding it for one or none.
                if (items.size() > 1) {
                    tab.setVisibility(View.VISIBLE);
                }
                divider.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.VISIBLE);
                searchRela.setVisibility(View.GONE);
                // Clearing the text fires onTextChanged, which calls searchCoin(""). That empties
                // the adapter, and changePage then refills it just below.
                editSearch.setText("");
                // filterList must be cleared before changePage. notifyCoinPairListDataChange shows
                // filterList in place of the tab's pairs while search text is entered.
                filterList.clear();
                changePage(getCurrentTab());
                // Fades the restored top bar in from fully transparent to opaque.
                AnimalUtils.alphaAnimRun(topBar, 0f, 1.0f);
                KeyBoardUtil.closeKeybord(editSearch, getActivity());
            }
        });
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field gets the grey style and typed text gets the dark style. The
                // keyword is trimmed, so "  eth " searches for "eth".
                if (TextUtils.isEmpty(s)) {
                    editSearch.setTextAppearance(getActivity(), R.style.H4_Grey_No_Bold);
                } else {
                    editSearch.setTextAppearance(getActivity(), R.style.H4_Dark);
                }
                searchCoin(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Every dismissal path ends here, so the ticker subscription opened by getRealTimeData is
     * released before the caller's listener runs.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        QuoteApi.UnSubTickers();
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Matches the keyword against every pair in coinPairList, not only the selected tab. When
     * coinPairList is still null, the list keeps its current rows. A non-empty keyword always
     * rebuilds filterList from scratch, so repeated keystrokes never accumulate stale matches.
     */
    private void searchCoin(String keyword) {
        if (adapter == null) {
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            // An empty keyword shows no rows at all. The tab's list returns through closeSearch
            // calling changePage or through the next list refresh.
            adapter.setNewData(null);
            return;
        }
        if (coinPairList != null) {
            filterList.clear();
            for (CoinPairBean coinPairBean : coinPairList) {
                boolean isMatch = isMatch(keyword, coinPairBean);
                if (isMatch) {
                    filterList.add(coinPairBean);
                }
            }
            // Shows the flat match list without category header rows. A later ticker redraw passes
            // filterList to showMarket, which can rebuild it in place with headers.
            adapter.setNewData(filterList);
        }
    }

    /**
     * Case-insensitive substring test. The base token name is checked first, then the quote token
     * name. The symbol name is checked only when the quote name is empty. For example, keyword
     * "usd" with base "ETH" and quote "USDT" becomes "USD": it fails on "ETH" and matches "USDT".
     */
    private boolean isMatch(String match, CoinPairBean coinPairBean) {
        String quoteCoin = coinPairBean.getQuoteTokenName();
        String buyCoin = coinPairBean.getBaseTokenName();
        String symbol = coinPairBean.getSymbolName();
        if (!TextUtils.isEmpty(match)) {
            match = match.toUpperCase();
        }

        if (!TextUtils.isEmpty(buyCoin)) {
            buyCoin = buyCoin.toUpperCase();
            if (buyCoin.contains(match)) {
                return true;
            }
        }

        if (!TextUtils.isEmpty(quoteCoin)) {
            quoteCoin = quoteCoin.toUpperCase();
            if (quoteCoin.contains(match)) {
                return true;
            }
        } else if (!TextUtils.isEmpty(symbol)) {
            symbol = symbol.toUpperCase();
            if (symbol.contains(match)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Dismisses only while the dialog is showing, so a second call after a row click does not
     * dismiss twice.
     */
    public void closePop(boolean isRefreshWs) {
        if (getDialog().isShowing()) {
            dismiss();
        }
    }

    /**
     * Tab titles paired with their TokenItems. ViewPager page i and MarketAdapter position i both
     * refer to items.get(i).
     */
    private ArrayList<Pair<String, QuoteTokensBean.TokenItem>> items;

    /**
     * Builds the tabs only once: while items holds entries, later responses leave the tabs as they
     * are. A token whose id contains any explore-token string from SymbolDataManager is titled
     * with string_exploretoken instead of its id. Hiding the tab strip for one or zero tokens
     * keeps a single-tab layout free of a useless strip.
     */
    private void initFragmentTab(LinkedHashMap<String, QuoteTokensBean.TokenItem> tokensData) {
        if (items == null || items.size() < 1) {
            items = new ArrayList<>();
            for (String id : tokensData.keySet()) {
                QuoteTokensBean.TokenItem item = tokensData.get(id);
                String name = item.getTokenId();
                List<String> exploreToken = SymbolDataManager.GetInstance().getExploreToken();
                if(exploreToken != null && exploreToken.size() > 0) {
                    for(String str : exploreToken) {
                        if(!TextUtils.isEmpty(name) && name.contains(str)) {
                            name = getString(R.string.string_exploretoken);
                        }
                    }
                }
                items.add(new Pair<>(name, item));
            }
            marketAdapter = new MarketAdapter(getChildFragmentManager());
            viewPager.setAdapter(marketAdapter);
            tab.setupWithViewPager(viewPager);
            tab.setTabMode(TabLayout.MODE_SCROLLABLE);
            tab.setTabGravity(TabLayout.GRAVITY_CENTER);
            if (items.size() <= 1) {
                tab.setVisibility(View.GONE);
            }
            CommonUtil.setUpIndicatorWidthByReflex2(tab, 15, 15);
            // This fragment is registered as the page listener, so switching tabs redraws the list
            // through onPageSelected.
            viewPager.addOnPageChangeListener(this);
            // Selecting page 0 makes getCurrentTab return the first token id, which
            // handCoinPairListData relies on for its first redraw.
            viewPager.setCurrentItem(0);
        }
    }

    public void showTabOfQuoteTokens(LinkedHashMap<String, QuoteTokensBean.TokenItem> tokensData) {
        initFragmentTab(tokensData);
    }

    /**
     * Returns the selected page's token id. It returns an empty string before the tabs exist or
     * when that page's TokenItem is null, and tabMap.get("") then finds nothing, so
     * notifyCoinPairListDataChange draws no rows.
     */
    public String getCurrentTab() {
        if (marketAdapter != null) {
            return marketAdapter.TokenID(viewPager.getCurrentItem());
        }
        return "";
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // changePage redraws from getCurrentTab(), which reads the same selected page by index, so
        // the title gathered here does not pick the tab.
        String tag = "";
        if (marketAdapter != null) {
            tag = marketAdapter.getPageTitle(viewPager.getCurrentItem()).toString();
        }
        changePage(tag);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
    }

    /**
     * Pager adapter whose count, titles and token ids all come from items.
     */
    private class MarketAdapter extends FragmentPagerAdapter {
        public MarketAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).first;
        }

        /**
         * Falls back to an empty string when the pair's TokenItem is null.
         */
        public String TokenID(int T) {
            return items.get(T).second != null ? items.get(T).second.getTokenId() : "";
        }
    }

    /**
     * A null input leaves the previous tabMap untouched. Otherwise the map is cleared and
     * refilled. A repeated token id keeps its first position but holds the later item. The shared
     * field itself is returned, not a copy.
     */
    private LinkedHashMap<String, QuoteTokensBean.TokenItem> createTabMap(List<QuoteTokensBean.TokenItem> quoteTokens) {
        if (quoteTokens != null) {
            tabMap.clear();
            for (QuoteTokensBean.TokenItem tokenItem : quoteTokens) {
                DebugLog.e("MAP", tokenItem.getTokenId() + tokenItem.getTokenFullName());
                tabMap.put(tokenItem.getTokenId(), tokenItem);
            }
        }
        return tabMap;
    }

    // 获取期权交易对列表
    public void getCoinPairList() {
        // Order matters in the handler. Tabs come from optionQuoteToken first, then pairs are
        // filed into those tabs, and only then are tickers subscribed. Subscribing earlier would
        // build the symbol string from empty pair maps.
        SymbolDataManager.GetInstance().getNewCoinPairList(new SimpleResponseListener<NewCoinPairListBean>() {
            @Override
            public void onSuccess(NewCoinPairListBean newCoinPairListBean) {
                super.onSuccess(newCoinPairListBean);
                // A failed response, or one without quote tokens, leaves the dialog with no tabs
                // or rows.
                if (!CodeUtils.isSuccess(newCoinPairListBean, true) || newCoinPairListBean.optionQuoteToken == null) {
                    return;
                }
                LinkedHashMap<String, QuoteTokensBean.TokenItem> tokensData = createTabMap(newCoinPairListBean.optionQuoteToken);
                showTabOfQuoteTokens(tokensData);
                handCoinPairListData(newCoinPairListBean.optionSymbol);
                getRealTimeData();
            }
        });
    }

    /**
     * Joins every filed pair as "exchangeId.symbolId", separated by commas, skipping the
     * KEY_FAVORITE tab, null items and empty pair maps. For example, pairs A and B on exchange E
     * give "E.A,E.B". An empty tabMap gives "".
     */
    private String getSymbolsListStr() {
        StringBuffer y = new StringBuffer();
        HashMap<String, QuoteTokensBean.TokenItem> tabData = tabMap;
        for (String k : tabData.keySet()) {
            if (k.equals("KEY_FAVORITE")) {
                continue;
            }
            QuoteTokensBean.TokenItem d = tabData.get(k);
            if (d == null) {
                continue;
            }
            HashMap<String, CoinPairBean> coinPairListMap = d.getCoinPairMap();
            if (coinPairListMap == null || coinPairListMap.isEmpty()) {
                continue;
            }

            for (String key : coinPairListMap.keySet()) {
                CoinPairBean pairBean = coinPairListMap.get(key);
                String exchangeId = pairBean.getExchangeId();
                String symbolId = pairBean.getSymbolId();
                String symbol = exchangeId + "." + symbolId;
                // Only the first symbol is appended without a leading comma.
                if (y.toString().length() > 0) {
                    y.append("," + symbol);
                } else {
                    y.append(symbol);
                }
            }
        }
        return y.toString();
    }


    /**
     * Pushes that arrive while the fragment is not visible, or that are null, are dropped rather
     * than applied later.
     */
    public void getRealTimeData() {
        QuoteApi.SubTickers(getSymbolsListStr(), new NetWorkObserver<TickerListBean>() {
            @Override
            public void onShowUI(TickerListBean tickerListBean) {
                if (!isVisible()) {
                    return;
                }
                if (tickerListBean == null) {
                    return;
                }
                List<TickerBean> tickerList = tickerListBean.getData();
                if (tickerList != null) {
                    for (TickerBean tickerBean : tickerList) {
                        handleSocketMarketList(tickerBean);
                    }
                }

            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * Scans the pairs of every tab for those whose symbol id equals the ticker's symbol, and
     * copies volume, low, high, open, close and time into each match's QuoteBean. A QuoteBean is
     * created if the pair has none. The list is redrawn once for each match in the selected tab,
     * so a push of three tickers for that tab redraws three times.
     */
    private void handleSocketMarketList(TickerBean tickerBean) {
        String currentTab = getCurrentTab();
        // Resolved once per ticker and compared by identity with each tab's TokenItem below.
        final QuoteTokensBean.TokenItem tokenItem = tabMap.get(currentTab);
        HashMap<String, QuoteTokensBean.TokenItem> tabData = tabMap;
        for (String k : tabData.keySet()) {
            QuoteTokensBean.TokenItem d = tabData.get(k);
            if (d == null) {
                continue;
            }
            HashMap<String, CoinPairBean> coinPairListMap = d.getCoinPairMap();
            if (coinPairListMap == null) {
                continue;
            }
            for (String key : coinPairListMap.keySet()) {
                CoinPairBean pairBean = coinPairListMap.get(key);
                if (pairBean.getSymbolId().equals(tickerBean.getS())) {
                    QuoteBean quoteBean = pairBean.getQuote();
                    if (quoteBean == null) {
                        quoteBean = new QuoteBean();
                        pairBean.setQuote(quoteBean);
                    }
                    quoteBean.setVolume(tickerBean.getV());
                    quoteBean.setLow(tickerBean.getL());
                    quoteBean.setHigh(tickerBean.getH());
                    quoteBean.setOpen(tickerBean.getO());
                    quoteBean.setClose(tickerBean.getC());
                    quoteBean.setTime(tickerBean.getT());
                    if (tokenItem == d) {
                        notifyCoinPairListDataChange(tabMap);
                    }
                }
            }
        }
    }

    /**
     * Holds the exchange id of the last pair processed by handCoinPairListData.
     */
    private String currentExchangeId;

    /**
     * Keeps the list for search, then files each pair under its quote token's TokenItem, keyed by
     * base token id. Two pairs sharing quote and base ids leave only the later one in the tab.
     * Pairs whose quote token has no tab are logged and stay searchable, but appear in no tab. A
     * null or empty list returns before any redraw.
     */
    private void handCoinPairListData(List<CoinPairBean> coinPairList) {
        this.coinPairList = coinPairList;
        if (this.coinPairList == null || this.coinPairList.isEmpty()) {
            return;
        }
        for (CoinPairBean cp : this.coinPairList) {
            String quoteTokenId = cp.getQuoteTokenId();
            currentExchangeId = cp.getExchangeId();
            if (tabMap.containsKey(quoteTokenId)) {
                QuoteTokensBean.TokenItem tokenItem = tabMap.get(quoteTokenId);
                if (tokenItem != null) {
                    tokenItem.getCoinPairMap().put(cp.getBaseTokenId(), cp);
                }
            } else {
                DebugLog.w("market", quoteTokenId + " tab is null");
            }
        }
        // Redraws once, after every pair has been filed.
        notifyCoinPairListDataChange(tabMap);
    }

    private void notifyCoinPairListDataChange(HashMap<String, QuoteTokensBean.TokenItem> tabMap) {
        // Uses the current tab's pairs unless a search is active. While search text is entered,
        // filterList is shown instead, so live ticker updates keep the search result on screen.
        QuoteTokensBean.TokenItem tokenItem = tabMap.get(getCurrentTab());
        if (tokenItem != null) {
            HashMap<String, CoinPairBean> coinPairListMap = tokenItem.getCoinPairMap();
            // Copies the tab's pairs in the pair map's iteration order, with no sorting.
            List<CoinPairBean> list = new ArrayList<>();
            for (String key : coinPairListMap.keySet()) {
                CoinPairBean pairBean = coinPairListMap.get(key);
                list.add(pairBean);
            }
            if (filterList != null && !TextUtils.isEmpty(editSearch.getText().toString().trim())) {
                showMarket(filterList);
            } else {
                showMarket(list);
            }
        }
    }

    /**
     * Regroups option pairs by category, mutating both the passed list and the category lists in
     * SymbolDataManager. Every category list is first cleared. Then each pair with a
     * baseTokenOption is appended to the category found by its first-level underlying id. When any
     * option pair is present, the list is rebuilt as a header row followed by that category's
     * pairs, for each non-empty category. For example, A and B under X and C under Y give [header
     * X, A, B, header Y, C]. Pairs without a found category, or without an option, are then
     * dropped.
     */
    private void showMarket(List<CoinPairBean> list) {
        boolean isOptionSymbol = false;
        HashMap<String,OptionCategoryBean> mOptionCategoryMap = SymbolDataManager.GetInstance().getOptionCategoryMap();
        for(String key : mOptionCategoryMap.keySet()) {
            OptionCategoryBean bean = mOptionCategoryMap.get(key);
            List<CoinPairBean> coinPairBeanList = bean.getCoinPairList();
            coinPairBeanList.clear();
        }
        if(list!=null && list.size() > 0) {
            for(int i = 0; i<list.size();i++) {
                CoinPairBean coin = list.get(i);
                CoinPairBean.BaseTokenOption mOption = coin.baseTokenOption;
                if(mOption != null){
                    isOptionSymbol = true;
                    String underlyingId = coin.getFirstLevelUnderlyingId();
                    OptionCategoryBean optionCategoryBean = SymbolDataManager.GetInstance().getOptionCategoryMap(underlyingId);
                    if(optionCategoryBean != null) {
                        List<CoinPairBean> mCoinPairList = optionCategoryBean.getCoinPairList();
                        if(mCoinPairList != null) {
                            mCoinPairList.add(coin);
                        }
                    }
                }
            }
        }
        if(isOptionSymbol) {
            list.clear();
            for (String key : mOptionCategoryMap.keySet()) {
                OptionCategoryBean optionCategoryBean = mOptionCategoryMap.get(key);
                if(optionCategoryBean != null) {
                    List<CoinPairBean> list1 = optionCategoryBean.getCoinPairList();
                    if(list1!=null && list1.size() > 0) {
                        // Synthetic header row. dataCategory 1 marks it as a header, and the click
                        // handlers below ignore rows whose dataCategory is not 0.
                        CoinPairBean coinPairBean = new CoinPairBean();
                        CoinPairBean.BaseTokenOption baseTokenOption = new CoinPairBean.BaseTokenOption();
                        baseTokenOption.dataCategory = 1;
                        baseTokenOption.categoryName = optionCategoryBean.getName();
                        coinPairBean.baseTokenOption = baseTokenOption;
                        list.add(coinPairBean);
                        list.addAll(list1);
                    }
                }
            }
        }
        // The first call builds the adapter, empty view, click handlers and layout manager. Later
        // calls only swap the data.
        if(adapter!=null){
            adapter.setNewData(list);
        }else {
            // The empty view's text and image use this fragment as their click listener, and that
            // handler only reads the view id.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, rootView, false);
            (view.findViewById(R.id.empty_txt)).setOnClickListener(this);
            (view.findViewById(R.id.empty_img)).setOnClickListener(this);
            adapter = new MarketListMultiAdapter(getActivity(), list, true, mSymbolId);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only real pair rows, with an option whose dataCategory is 0, are selectable.
                    // The pair is flagged for buy mode and a trade-tab switch, then posted sticky,
                    // so a subscriber that registers after this post still receives it. The dialog
                    // closes afterwards.
                    CoinPairBean model = (CoinPairBean) adapter.getData().get(position);
                    CoinPairBean.BaseTokenOption option = model.baseTokenOption;
                    if(option == null || option.dataCategory != 0) {
                        return;
                    }
                    model.setBuyMode(true);
                    model.setNeedSwitchTradeTab(true);
                    EventBus.getDefault().postSticky(model);
                    closePop(true);
                }
            });
            // A click on a child view of a row gets the same checks and the same sticky post as a
            // click on the row.
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    CoinPairBean model = (CoinPairBean) adapter.getData().get(position);
                    CoinPairBean.BaseTokenOption option = model.baseTokenOption;
                    if(option == null || option.dataCategory != 0) {
                        return;
                    }
                    model.setBuyMode(true);
                    model.setNeedSwitchTradeTab(true);
                    EventBus.getDefault().postSticky(model);
                    closePop(true);
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
            adapter.setEmptyView(view);
        }
    }

    /**
     * Redraws for whichever page getCurrentTab reports, using filterList instead while search text
     * is present.
     */
    public void changePage(String tag) {
        notifyCoinPairListDataChange(tabMap);
    }

    /**
     * Single-layout row binder for pairs. It shows the call/put label, the symbol name, the close
     * price rounded down to the precision count NumberUtils derives from the minimum price
     * precision, and the change ratio from close against open. Each bound item must carry a
     * non-null baseTokenOption and isCall.
     */
    private class MarketListAdapter extends BaseQuickAdapter<CoinPairBean, BaseViewHolder> {

        MarketListAdapter(List<CoinPairBean> list) {
            super(R.layout.item_market_list_select_layout, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, final CoinPairBean itemModel) {
            if (itemModel == null) {
                return;
            }
            QuoteBean quote = itemModel.getQuote();
            String symbolName = itemModel.getSymbolName(); // 交易对
            String basePrecision = itemModel.getBasePrecision();
            int basePrecisionCount = NumberUtils.calNumerCount(mContext, basePrecision);

            String minPricePrecision = itemModel.getMinPricePrecision();
            int minPricePrecisionCount = NumberUtils.calNumerCount(mContext, minPricePrecision);
            // Posts the pair sticky and closes on any row tap. Unlike MarketListMultiAdapter's
            // handlers, it does not check dataCategory.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemModel.setBuyMode(true);
                    itemModel.setNeedSwitchTradeTab(true);
                    EventBus.getDefault().postSticky(itemModel);
                    closePop(true);
                }
            });
            helper.setVisible(R.id.option_left_text, true);
            String optionDirection = "";
            if (itemModel.baseTokenOption.isCall.equalsIgnoreCase("1")) {
                optionDirection = getString(R.string.string_option_call);
                ((TextView) helper.getView(R.id.option_left_text)).setTextAppearance(getContext(), R.style.Mini_Green);
                helper.getView(R.id.option_left_text).setBackgroundResource(R.drawable.bg_corner_rect_green);
            } else if (itemModel.baseTokenOption.isCall.equalsIgnoreCase("0")) {
                optionDirection = getString(R.string.string_option_put);
                ((TextView) helper.getView(R.id.option_left_text)).setTextAppearance(getContext(), R.style.Mini_Red);
                helper.getView(R.id.option_left_text).setBackgroundResource(R.drawable.bg_corner_rect_red);
            }
            helper.setText(R.id.option_left_text, optionDirection);
            helper.setText(R.id.item_coinpair, symbolName);
            if (quote != null) {
                String close = NumberUtils.roundFormatDown(quote.getClose(), minPricePrecisionCount);
                helper.setText(R.id.item_price1, close);
                String num2 = KlineUtils.calRiseFallRatio(quote.getClose(), quote.getOpen());
                helper.setText(R.id.item_range_ratio, num2);
                boolean model = (boolean) SPEx.get("SKINMODE", false);
                // When a quote is present, the row of the pair the dialog opened with gets the day
                // divider colour.
                if(mSymbolId.equals(itemModel.getSymbolId())) {
                    helper.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.divider_line_color));
                }
                float rise = KlineUtils.calRiseFallAmountFloat(quote.getClose(), quote.getOpen());
                // A rise shows green, a fall shows red, and no change also shows green.
                if (rise > 0) {
                    helper.setTextColor(R.id.item_range_ratio, mContext.getResources().getColor(R.color.green));
                } else if (rise < 0) {
                    helper.setTextColor(R.id.item_range_ratio, mContext.getResources().getColor(R.color.red));
                } else {
                    helper.setTextColor(R.id.item_range_ratio, mContext.getResources().getColor(R.color.green));
                }
            } else {
                // With no quote yet, price and ratio show placeholders and the ratio turns grey.
                // Backgrounds follow the SKINMODE flag: true picks the night colours, both for the
                // opening pair's highlight and for the other rows.
                helper.setText(R.id.item_price1, mContext.getString(R.string.string_placeholder));
                helper.setText(R.id.item_range_ratio, mContext.getString(R.string.string_placeholder));
                boolean mode = (boolean) SPEx.get("SKINMODE", false);
                if(mSymbolId.equals(itemModel.getSymbolId())) {
                    helper.getConvertView().setBackgroundColor
                            (mode ? mContext.getResources().getColor(R.color.divider_line_color_night) : mContext.getResources().getColor(R.color.divider_line_color));
                }else {
                    helper.getConvertView().setBackgroundColor
                            (mode ? mContext.getResources().getColor(R.color.color_bg_2_night) : mContext.getResources().getColor(R.color.color_bg_2));
                }
                helper.setTextColor(R.id.item_range_ratio, mContext.getResources().getColor(R.color.font_color2));
            }
        }
    }

}
