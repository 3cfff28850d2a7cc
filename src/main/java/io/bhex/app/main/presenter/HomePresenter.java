/*
 * Feeds the home fragment with banners (cached and fresh), announcements, a locally built grid of
 * feature shortcuts, and a strip of trading pairs with live quotes. When the UI is ready it shows
 * the cached banner and the shortcut grid, and each resume re-requests banners and announcements.
 * When the page becomes visible it resubscribes tickers for the known pairs and fetches the pair
 * list. getSymbolsListStr fills symbolMap, and getRealTimeData uses that map to attach each ticker
 * to its pair before sorting and showing the top five. isVisible, coinPairList and symbolMap are
 * shared state across these asynchronous callbacks.
 */
package io.bhex.app.main.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.aft.Constant;
import io.bhex.app.base.AppUI;
import io.bhex.app.enums.ACCESS_TYPE;
import io.bhex.app.main.bean.HomeAdsBean;
import io.bhex.app.main.bean.HomeAdsResponse;
import io.bhex.app.trade.sort.CoinPairComparator;
import io.bhex.app.utils.BasicFunctionsUtil;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.baselib.utils.JsonConvertor;
import io.bhex.sdk.config.bean.BasicFunctionsConfig;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.point.PointCardApi;
import io.bhex.sdk.point.bean.AdvertisementListResponse;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.sdk.quote.bean.QuoteBean;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.quote.bean.TickerListBean;
import io.bhex.sdk.socket.NetWorkObserver;
import io.bhex.sdk.utils.UtilsApi;
import io.bhex.sdk.utils.bean.AnnouncementsResponse;
import io.bhex.sdk.utils.bean.BannerResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomePresenter extends BaseFragmentPresenter<HomePresenter.HomeUI> {


    /**
     * Starts empty rather than null, so the size checks in onVisibleChanged and getCoinPairList
     * work before the first pair list arrives. handCoinPairListData keeps it non-null afterwards.
     */
    private List<CoinPairBean> coinPairList = new ArrayList<>();
    /**
     * Set once the first spot or option pair has been posted, so this presenter posts a default
     * pair at most once.
     */
    private boolean isSendDefaultCoinPair = false;
    /** The ticker stream is shared: only the visible page subscribes */
    private boolean isVisible = false;

    @Override
    public void onUIReady(BaseCoreActivity activity, HomePresenter.HomeUI ui) {
        super.onUIReady(activity, ui);
        // The cache is shown first so a banner appears at once. requestBanners, run from onResume,
        // then shows fresher content if it differs.
        loadBannerCache();
        getAdsList();
    }

    /**
     * Reads the JSON that requestBanners stored under the "banner" key. An empty cache, a null
     * parse result or a response with no array shows nothing.
     */
    private void loadBannerCache() {
        String cache = SPEx.get("banner", "");
        if (!TextUtils.isEmpty(cache)) {
            BannerResponse response = JsonConvertor.getInstance().fromJson(cache, BannerResponse.class);
            if (response != null) {
                List<BannerResponse.BannerBean> bannerBeans = response.getArray();
                if (bannerBeans != null) {
                    getUI().showBanner(bannerBeans);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    public void onDestroy() {
        super.onDestroy();
        // Unregister Bus
        EventBus.getDefault().unregister(this);
    }

    // 界面可见则刷新当前界面
    @Override
    public void onResume() {
        super.onResume();
        // Refresh runs on every resume, so banners and announcements are fetched again each time
        // the fragment resumes.
        Refresh();
    }

    public void Refresh() {
        requestBanners();
        requestAnnounce();
    }

    /**
     * Builds the shortcut grid locally from the feature config, with no request. Each case adds
     * one entry only when its config flag is false, and entries appear in case order. For example,
     * if only isOption() returns true, every tile except the option one is listed. Each entry
     * carries a name, an access type and a bundled icon, which is why AdsAdapter falls back to
     * getIconRes.
     */
    private void getAdsList() {
        BasicFunctionsConfig mBasicFunctionsConfig = BasicFunctionsUtil.getBasicFunctionsConfig();
        HomeAdsResponse adsResponse = new HomeAdsResponse();
        List<HomeAdsBean> datas = new ArrayList<>();
        // The loop index only selects a case, and any index without a case falls to default and
        // adds nothing.
        for (int i = 0; i < 10; i++) {
            switch (i) {
                case 0://快币
                    if (!mBasicFunctionsConfig.isOtc()) {
                        HomeAdsBean homeAdsBean0 = new HomeAdsBean();
                        homeAdsBean0.setName(getString(R.string.string_access_otc));
                        homeAdsBean0.setAccessType(ACCESS_TYPE.TYPE_OTC.getmStatus());
                        homeAdsBean0.setIconRes(R.mipmap.icon_ads_otc);
                        datas.add(homeAdsBean0);
                    }
                    break;
                case 1://币币
                    if (!mBasicFunctionsConfig.isExchange()) {
                        HomeAdsBean homeAdsBean1 = new HomeAdsBean();
                        homeAdsBean1.setName(getString(R.string.string_access_bb));
                        homeAdsBean1.setAccessType(ACCESS_TYPE.TYPE_BB.getmStatus());
                        homeAdsBean1.setIconRes(R.mipmap.icon_ads_bb);
                        datas.add(homeAdsBean1);
                    }
                    break;
                case 2://期权
                    if (!mBasicFunctionsConfig.isOption()) {
                        HomeAdsBean homeAdsBean2 = new HomeAdsBean();
                        homeAdsBean2.setName(getString(R.string.string_access_option));
                        homeAdsBean2.setAccessType(ACCESS_TYPE.TYPE_OPTION.getmStatus());
                        homeAdsBean2.setIconRes(R.mipmap.icon_ads_option_new);
                        datas.add(homeAdsBean2);
                    }
                    break;
                case 3://理财
                    if (!mBasicFunctionsConfig.isBonus()) {
                        HomeAdsBean homeAdsBean3 = new HomeAdsBean();
                        homeAdsBean3.setName(getString(R.string.string_access_finance));
                        homeAdsBean3.setAccessType(ACCESS_TYPE.TYPE_FINANCE.getmStatus());
                        homeAdsBean3.setIconRes(R.mipmap.icon_ads_finance_new);
                        datas.add(homeAdsBean3);
                    }
                    break;
                case 4://新手专区
                    if (!mBasicFunctionsConfig.isNovice()) {
                        HomeAdsBean homeAdsBean4 = new HomeAdsBean();
                        homeAdsBean4.setName(getString(R.string.string_access_novice));
                        homeAdsBean4.setAccessType(ACCESS_TYPE.TYPE_NOVICE.getmStatus());
                        homeAdsBean4.setIconRes(R.mipmap.icon_ads_novice);
                        datas.add(homeAdsBean4);
                    }
                    break;
                case 5://客服
                    if (!mBasicFunctionsConfig.isCustomer_service()) {
                        HomeAdsBean homeAdsBean5 = new HomeAdsBean();
                        homeAdsBean5.setName(getString(R.string.string_access_customer));
                        homeAdsBean5.setAccessType(ACCESS_TYPE.TYPE_customer.getmStatus());
                        homeAdsBean5.setIconRes(R.mipmap.icon_ads_customer);
                        datas.add(homeAdsBean5);
                    }
                    break;
                case 6://邀请
                    if (!mBasicFunctionsConfig.isInvite()) {
                        HomeAdsBean homeAdsBean6 = new HomeAdsBean();
                        homeAdsBean6.setName(getString(R.string.string_access_invite));
                        homeAdsBean6.setAccessType(ACCESS_TYPE.TYPE_INVITE.getmStatus());
                        homeAdsBean6.setIconRes(R.mipmap.icon_ads_invite);
                        datas.add(homeAdsBean6);
                    }
                    break;
                case 7://公会
                    if (!mBasicFunctionsConfig.isGuild()) {
                        HomeAdsBean homeAdsBean7 = new HomeAdsBean();
                        homeAdsBean7.setName(getString(R.string.string_access_guild));
                        homeAdsBean7.setAccessType(ACCESS_TYPE.TYPE_GUILD.getmStatus());
                        homeAdsBean7.setIconRes(R.mipmap.icon_ads_guild);
                        datas.add(homeAdsBean7);
                    }
                    break;
                case 9://邀请大赛
                    if (!mBasicFunctionsConfig.isInvitaion_reward()) {
                        HomeAdsBean homeAdsBean8 = new HomeAdsBean();
                        homeAdsBean8.setName(getString(R.string.string_access_reward));
                        homeAdsBean8.setAccessType(ACCESS_TYPE.TYPE_REWARD.getmStatus());
                        homeAdsBean8.setIconRes(R.mipmap.icon_ads_reward);
                        // This is the only entry that also gets a jump URL, the H5 invite reward
                        // page, alongside its access type.
                        homeAdsBean8.setJumpUrl(Constant.H5_INVITE_REWARD);
                        datas.add(homeAdsBean8);
                    }
                    break;
                default:
                    break;
            }
        }
        adsResponse.setArray(datas);
        // The grid is shown straight away with no network wait. It changes only when getAdsList
        // runs again.
        getUI().showAdsList(datas);
    }

    /**
     * Shows announcements only when the response code is a success and the array is non-null. A
     * failed call or a null array leaves the announcements already on screen.
     */
    public void requestAnnounce() {
        UtilsApi.RequestAnnouncements(new SimpleResponseListener<AnnouncementsResponse>() {
            @Override
            public void onSuccess(AnnouncementsResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response)) {
                    List<AnnouncementsResponse.AnnounceBean> array = response.getArray();
                    if (array != null) {
                        getUI().showAnnounces(array);
                    }
                }
            }
        });
    }

    /**
     * Requests the point-card advertisement list and returns early unless the answer succeeds with
     * a data object and a non-empty list.
     */
    public void requestPointCard() {
        PointCardApi.requestAdvertisementList(new SimpleResponseListener<AdvertisementListResponse>() {
            @Override
            public void onSuccess(AdvertisementListResponse response) {
                super.onSuccess(response);

                if (!CodeUtils.isSuccess(response) || response.getData() == null
                        || response.getData().getAdvertisementList() == null
                        || response.getData().getAdvertisementList().size() <= 0) {
                    return;
                }

                response.getData().getAdvertisementList().get(0);


            }
        });
    }

    /**
     * Fetches banners and redraws them only when they differ from the cached copy. The response is
     * serialized and compared with the stored string, and an identical cache ends the call before
     * showBanner. This stops loadBannerCache's banner from being drawn a second time. New content
     * is shown first and then written to the cache.
     */
    public void requestBanners() {
        UtilsApi.RequestBanners(new SimpleResponseListener<BannerResponse>() {
            @Override
            public void onSuccess(BannerResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response)) {
                    List<BannerResponse.BannerBean> bannerBeans = response.getArray();

                    if (bannerBeans != null) {
                        String str1 = JsonConvertor.getInstance().toJson(response);
                        String str2 = SPEx.get("banner", "");
                        // The early return needs both strings to be non-empty. On a first run the
                        // cache is empty, so the banner is always shown and stored.
                        if (!TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2) && str2.equals(str1)) {
                            return;
                        }
                        getUI().showBanner(bannerBeans);
                        SPEx.set("banner", str1);
                    }
                }
            }
        });
    }

        /**
         * Visibility controls the ticker stream. Becoming visible resubscribes the last known
         * pairs at once, so prices appear quickly, and then re-fetches the pair list. Becoming
         * hidden unsubscribes.
         */
        @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        this.isVisible = isVisible;
        if (isVisible) {
            // Before the first pair list arrives there is nothing to resubscribe, so only the
            // fetch below runs.
            if (coinPairList != null && coinPairList.size() > 0) {
                getRealTimeData(getSymbolsListStr(coinPairList));
            }
            // The pair list is fetched every time the page is shown. getCoinPairList acts only
            // when the joined pair string differs from the current one.
            getCoinPairList();
        } else {
            QuoteApi.UnSubTickers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    public void getCoinPairList() {
        SymbolDataManager.GetInstance().getNewCoinPairList(UISafeKeeper.guard(getUI(), new SimpleResponseListener<NewCoinPairListBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(NewCoinPairListBean response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    // The comparison uses the joined exchange.symbol string, so the same pairs in
                    // a different order still count as a change. The answer is joined first, so
                    // symbolMap is left holding the pairs shown, with their quotes.
                    if (!getSymbolsListStr(response.symbol).equalsIgnoreCase(getSymbolsListStr(coinPairList))) {
                        // Drops the old subscription before subscribing to the new set, so two
                        // ticker streams never run at once. A hidden page leaves the stream to the
                        // page shown and subscribes when it shows again.
                        if (coinPairList.size() > 0 && isVisible) {
                            QuoteApi.UnSubTickers();
                        }
                        handCoinPairListData(response.symbol);
                        if (isVisible) {
                            getRealTimeData(getSymbolsListStr(coinPairList));
                        }
                        // Runs only when the pair set changed. notifyTradeCoinPair itself still
                        // posts at most once.
                        notifyTradeCoinPair(response);
                    }
                }
            }
        }));
    }

    /**
     * 拼接跟行情需要的交易对字符串
     */
    HashMap<String, CoinPairBean> symbolMap = new HashMap<>();

    /**
     * Joins the pairs as exchangeId.symbolId separated by commas. For example, exchange 301 with
     * BTCUSDT and ETHUSDT gives "301.BTCUSDT,301.ETHUSDT". As a side effect it rebuilds symbolMap
     * keyed by symbol id, so the most recent non-empty call decides which pairs tickers can
     * update. A null or empty list returns "" and leaves symbolMap as it was. If two pairs share a
     * symbol id, both appear in the string but only the later one stays in the map.
     */
    private String getSymbolsListStr(List<CoinPairBean> trades) {
        StringBuffer symbolsStr = new StringBuffer();
        if (trades != null && trades.size() > 0) {
            symbolMap.clear();
            for (CoinPairBean trade : trades) {
                symbolMap.put(trade.getSymbolId(), trade);
                String symbolKey = trade.getExchangeId() + "." + trade.getSymbolId();
                if (symbolsStr.toString().length() > 0) {
                    symbolsStr.append("," + symbolKey);
                } else {
                    symbolsStr.append(symbolKey);
                }
            }
        }
        return symbolsStr.toString();
    }

    /**
     * Reused on every ticker push. It is cleared and refilled from symbolMap each time, so it
     * holds the latest snapshot handed to the sorter.
     */
    List<CoinPairBean> symbolList = new ArrayList<>();

    /**
     * 获取实时行情
     *
     * @param symbolsStr
     */
    public void getRealTimeData(String symbolsStr) {
        // An empty string means there are no pairs, so no subscription is opened.
        if (TextUtils.isEmpty(symbolsStr)) {
            return;
        }
        QuoteApi.SubTickers(symbolsStr, new NetWorkObserver<TickerListBean>() {
            @Override
            public void onShowUI(TickerListBean response) {
                // Ticker pushes can arrive after the view is gone, and they are dropped in that
                // case.
                if (getUI() == null || !getUI().isAlive()) {
                    return;
                }
                if (response != null) {
                    List<TickerBean> tickerList = response.getData();
                    if (tickerList != null) {
                        symbolList.clear();
                        for (TickerBean tickerBean : tickerList) {
                            // Tickers are matched to pairs by symbol id (getS) against symbolMap
                            // keys. A ticker for a symbol not in the map is ignored.
                            CoinPairBean coinPairSimple = symbolMap.get(tickerBean.getS());
                            if (coinPairSimple != null) {
                                // Each tick builds a fresh QuoteBean and puts it on the pair in
                                // place of the old one, copying high, open, low, close and volume.
                                QuoteBean quoteBean = new QuoteBean();
                                quoteBean.setHigh(tickerBean.getH());
                                quoteBean.setOpen(tickerBean.getO());
                                quoteBean.setLow(tickerBean.getL());
                                quoteBean.setClose(tickerBean.getC());
                                quoteBean.setVolume(tickerBean.getV());
                                coinPairSimple.setQuote(quoteBean);
                            }
                        }

                        // Every pair in symbolMap goes into the list, including pairs this push
                        // did not quote, which keep their earlier quote. HashMap iteration order
                        // is arbitrary, so the order is set by the sort that follows.
                        Iterator iter = symbolMap.keySet().iterator();
                        while (iter.hasNext()) {
                            String key = (String) iter.next();
                            CoinPairBean coinPairSimple = symbolMap.get(key);
                            symbolList.add(coinPairSimple);
                        }
                        if (symbolList.size() > 0) {
                            // Sorts with CoinPairComparator type 1 and shows at most five pairs.
                            sortByComparator(symbolList, 1);
                        }
                    }
                }
            }

            // Errors are ignored, so the last shown prices stay on screen.
            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    /**
     * 刷新交易对内容
     *
     */
    private void sortByComparator(List<CoinPairBean> unsortList, int sortType) {
        // A comparator failure is swallowed, and the list is then shown in whatever order it had
        // instead of the update being dropped.
        try {
            Collections.sort(unsortList, new CoinPairComparator(sortType));
        } catch (Exception e) {
        }


        List<CoinPairBean> temp = new ArrayList<>();
        // After sorting, more than five pairs are cut to the first five. For example, eight pairs
        // show items 0 to 4, while three pairs are shown in full.
        if (unsortList != null && unsortList.size() > 5) {
            temp = unsortList.subList(0, 5);
        } else {
            temp = unsortList;
        }
        getUI().showSymbolVp(temp);
    }
    /**
     * 处理行情列表数据
     */
    private void handCoinPairListData(List<CoinPairBean> coinPairList) {
        // Replaces the list reference instead of copying, so the response's own list becomes
        // coinPairList; an answer without a list leaves an empty one.
        this.coinPairList = coinPairList != null ? coinPairList : new ArrayList<CoinPairBean>();
        // Shows the whole new list right away, before any ticker arrives. Later ticker pushes
        // replace it with the sorted top five.
        getUI().showSymbolVp(this.coinPairList);
    }

    /**
     * 默认发送第一个币币或期权交易对，用于切换交易页面
     *
     * @param response
     */
    private void notifyTradeCoinPair(NewCoinPairListBean response) {
        // Once a default pair has been posted, later changes to the list post nothing more.
        if (isSendDefaultCoinPair) {
            return;
        }
        //币币
        if (response.symbol != null && response.symbol.size() > 0) {
            // The first spot pair is posted as a sticky event, so a subscriber that registers
            // later still receives it.
            CoinPairBean coinPairBean = response.symbol.get(0);
            // 标识交易对是默认交易对切换首页交易tab
            coinPairBean.setNeedSwitchTradeTab(false);
            EventBus.getDefault().postSticky(coinPairBean);
            isSendDefaultCoinPair = true;
        }

        //期权
        if (response.optionSymbol != null && response.optionSymbol.size() > 0) {
            // The option pair is handled the same way but separately. A response with both lists
            // posts two events, and either one sets the flag.
            CoinPairBean optionSymbolBean = response.optionSymbol.get(0);
            // 标识交易对是默认交易对切换首页交易tab
            optionSymbolBean.setNeedSwitchTradeTab(false);
            EventBus.getDefault().postSticky(optionSymbolBean);
            isSendDefaultCoinPair = true;
        }
    }

    /**
     * Implemented by the home view. The presenter calls these with lists that have already been
     * checked for null.
     */
    public interface HomeUI extends AppUI {
        void showBanner(List<BannerResponse.BannerBean> datas);

        void showAdsList(List<HomeAdsBean> datas);

        void showSymbolVp(List<CoinPairBean> pairs);

        void showAnnounces(List<AnnouncementsResponse.AnnounceBean> datas);
    }
}
