/*
 * Holds the last successful symbol list as several synchronized views: an id map shared by spot
 * and option pairs, ordered spot and option lists, and option categories by underlying id.
 * getNewCoinPairList wraps the caller's listener so a successful reply is saved before the caller
 * sees it. Favourite ids are kept apart and survive a list reload; save, setFavorites and
 * setFavorite keep each CoinPairBean's mark in step with that set. Every reader and writer locks
 * the manager, but some getters return the live collections themselves.
 */
package io.bhex.sdk.data_manager;

import android.os.Handler;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.FavoriteListResponse;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.sdk.quote.bean.OptionCategoryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 交易对列表: 从券商配置(Urls.API_NEW_SYMBOLS)取得, 保存最近一次的结果, 按交易对id查询交易对和币种精度.
 * 也保存登录用户收藏的交易对(自选), 并把它标在交易对上(CoinPairBean.isFavorite).
 */
public class SymbolDataManager {

    /**
     * 不认识的交易对或币种的精度位数
     */
    private static final int DEFAULT_DIGIT = 8;

    private static SymbolDataManager instance;

    /**
     * symbolId -> 交易对, 币币和期权交易对都在其中
     */
    private final LinkedHashMap<String, CoinPairBean> symbolMap = new LinkedHashMap<>();
    /**
     * Spot pairs in server order; index 0 is the default trade pair.
     */
    private final List<CoinPairBean> tradeSymbols = new ArrayList<>();
    /**
     * Option pairs in server order; index 0 is the default option pair.
     */
    private final List<CoinPairBean> optionSymbols = new ArrayList<>();
    /**
     * 期权一级标的id -> 分类, 按券商配置的顺序
     */
    private final LinkedHashMap<String, OptionCategoryBean> optionCategoryMap = new LinkedHashMap<>();
    /**
     * 收藏的交易对id
     */
    private final Set<String> favoriteIds = new LinkedHashSet<>();
    /**
     * 创新区币种 -> 它的tab名; 券商配置没有创新区时为空
     */
    private final HashMap<String, String> exploreTokenMap = new HashMap<>();

    private SymbolDataManager() {
    }

    public static synchronized SymbolDataManager GetInstance() {
        if (instance == null) {
            instance = new SymbolDataManager();
        }
        return instance;
    }

    /**
     * 请求交易对列表; 成功的结果先保存, 再交给listener
     */
    public void getNewCoinPairList(final ResponseListener<NewCoinPairListBean> listener) {
        // listener is called in every callback without a null check, so callers must pass one.
        PostParams params = BParamsBuilder.post().url(Urls.API_NEW_SYMBOLS).build();
        HttpUtils.getInstance().request(params, NewCoinPairListBean.class, new ResponseListener<NewCoinPairListBean>() {
            @Override
            public void onBefore() {
                listener.onBefore();
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }

            @Override
            public void onSuccess(NewCoinPairListBean data) {
                if (CodeUtils.isSuccess(data)) {
                    // Saving happens before the caller's onSuccess, so the caller can already
                    // query the new data; a reply with a failure code is passed on but not saved.
                    save(data);
                }
                listener.onSuccess(data);
            }

            @Override
            public void onError(Throwable error) {
                listener.onError(error);
            }

            @Override
            public void onAfter() {
                listener.onAfter();
            }

            @Override
            public NewCoinPairListBean parserResponse(Handler handler, String response, Class<NewCoinPairListBean> cls) {
                // Parsing is left to the caller's listener, so any custom parsing it does still
                // applies.
                return listener.parserResponse(handler, response, cls);
            }
        });
    }

    private synchronized void save(NewCoinPairListBean data) {
        // Each save replaces the previous list wholesale; pairs absent from the new reply
        // disappear from every lookup.
        symbolMap.clear();
        tradeSymbols.clear();
        if (data.symbol != null) {
            tradeSymbols.addAll(data.symbol);
            for (CoinPairBean bean : data.symbol) {
                symbolMap.put(bean.getSymbolId(), bean);
                // Sets each spot bean's mark from favoriteIds, so favourites loaded before this
                // list still show.
                bean.setFavorite(favoriteIds.contains(bean.getSymbolId()));
            }
        }
        optionSymbols.clear();
        if (data.optionSymbol != null) {
            optionSymbols.addAll(data.optionSymbol);
            for (CoinPairBean bean : data.optionSymbol) {
                // Option pairs go into the same map after spot pairs, so an option id equal to a
                // spot id replaces the spot entry; their favourite mark is not set here.
                symbolMap.put(bean.getSymbolId(), bean);
            }
        }
        optionCategoryMap.clear();
        if (data.optionUnderlying != null) {
            for (OptionCategoryBean category : data.optionUnderlying) {
                // The LinkedHashMap keeps the reply's order, which getOptionCategoryMap() exposes.
                optionCategoryMap.put(category.getId(), category);
            }
        }
    }

    /**
     * 期权交易页默认的交易对: 列表中第一个期权交易对, 还没有列表时为null
     */
    public synchronized CoinPairBean getDefaultOptionCoinPair() {
        return optionSymbols.isEmpty() ? null : optionSymbols.get(0);
    }

    /**
     * 期权的分类, 按券商配置的顺序
     */
    public synchronized LinkedHashMap<String, OptionCategoryBean> getOptionCategoryMap() {
        // Returns the live map, not a copy, so the caller sees it cleared and refilled by later
        // saves.
        return optionCategoryMap;
    }

    /**
     * 期权一级标的的分类; 没有时为null
     */
    public synchronized OptionCategoryBean getOptionCategoryMap(String underlyingId) {
        return optionCategoryMap.get(underlyingId);
    }

    /**
     * 交易对; 列表中没有时为null
     */
    public synchronized CoinPairBean getSymbolInfoById(String symbolId) {
        return symbolMap.get(symbolId);
    }

    /**
     * 交易页默认的交易对: 列表中第一个币币交易对, 还没有列表时为null
     */
    public synchronized CoinPairBean getDefaultTradeCoinPair() {
        return tradeSymbols.isEmpty() ? null : tradeSymbols.get(0);
    }

    /**
     * 交易对中币种的精度位数, 参数为 symbolId + tokenId:
     * 基础币种是数量精度(basePrecision), 计价币种是价格精度(minPricePrecision)
     */
    public synchronized int getTokenDigitBySymbolIdAndTokenId(String symbolIdAndTokenId) {
        // Linear scan matching the joined key, e.g. "BTCUSDT" + "BTC" = "BTCUSDTBTC"; for each
        // pair the base token is checked before the quote token. Ids are joined without a
        // separator, so the first pair whose joined string matches wins.
        for (CoinPairBean bean : symbolMap.values()) {
            if (symbolIdAndTokenId.equals(bean.getSymbolId() + bean.getBaseTokenId())) {
                return NumberUtils.calNumerCount(null, bean.getBasePrecision());
            }
            if (symbolIdAndTokenId.equals(bean.getSymbolId() + bean.getQuoteTokenId())) {
                return NumberUtils.calNumerCount(null, bean.getMinPricePrecision());
            }
        }
        // Unknown keys, or an empty list before the first save, give 8 digits.
        return DEFAULT_DIGIT;
    }

    /**
     * 交易对的金额(计价币种的数量)精度位数(quotePrecision), 参数为 symbolId + quoteTokenId
     */
    public synchronized int getAmountDigitBySymbolIdAndTokenId(String symbolIdAndQuoteTokenId) {
        for (CoinPairBean bean : symbolMap.values()) {
            // Only quote tokens match here; symbolId plus the base token falls through to the
            // default 8.
            if (symbolIdAndQuoteTokenId.equals(bean.getSymbolId() + bean.getQuoteTokenId())) {
                return NumberUtils.calNumerCount(null, bean.getQuotePrecision());
            }
        }
        return DEFAULT_DIGIT;
    }

    /**
     * 探索区的币种
     */
    public synchronized List<String> getExploreToken() {
        // Returns a copy of the keys, in HashMap order rather than any configured order.
        return new ArrayList<>(exploreTokenMap.keySet());
    }

    public synchronized HashMap<String, String> getExploreTokenMap() {
        return exploreTokenMap;
    }

    /**
     * 取登录用户收藏的交易对(Urls.API_FAVORITE_LIST_URL); 没有登录时清空收藏
     */
    public void getFavorites() {
        if (!UserInfo.isLogin()) {
            // Logged out: clear the ids and unmark every pair at once, with no request.
            setFavorites(new ArrayList<CoinPairBean>());
            return;
        }
        PostParams params = BParamsBuilder.post().url(Urls.API_FAVORITE_LIST_URL).build();
        HttpUtils.getInstance().request(params, FavoriteListResponse.class, new SimpleResponseListener<FavoriteListResponse>() {
            @Override
            public void onSuccess(FavoriteListResponse data) {
                // A failed code or missing array leaves the current favourites unchanged.
                super.onSuccess(data);
                if (CodeUtils.isSuccess(data) && data.getArray() != null) {
                    setFavorites(data.getArray());
                }
            }
        });
    }

    private synchronized void setFavorites(List<CoinPairBean> favorites) {
        // Replaces the whole set, then re-marks every pair in symbolMap, spot and option alike, so
        // pairs no longer favoured are cleared too.
        favoriteIds.clear();
        for (CoinPairBean bean : favorites) {
            favoriteIds.add(bean.getSymbolId());
        }
        for (CoinPairBean bean : symbolMap.values()) {
            bean.setFavorite(favoriteIds.contains(bean.getSymbolId()));
        }
    }

    /**
     * 交易对是否被收藏
     */
    public synchronized boolean isFavorite(String symbolId) {
        return favoriteIds.contains(symbolId);
    }

    /**
     * 收藏或取消收藏之后记下新的状态
     */
    public synchronized void setFavorite(String symbolId, boolean favorite) {
        if (favorite) {
            // The id is recorded even when the pair is not in the list yet, so a later save marks
            // it if it is a spot pair.
            favoriteIds.add(symbolId);
        } else {
            favoriteIds.remove(symbolId);
        }
        CoinPairBean bean = symbolMap.get(symbolId);
        if (bean != null) {
            bean.setFavorite(favorite);
        }
    }
}
