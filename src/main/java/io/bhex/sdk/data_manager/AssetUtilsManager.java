/*
 * Keeps the latest total-asset reply and the latest option index per index token, and passes each
 * update on to registered observers. requestAllAsset fires a rate refresh and an asset request
 * side by side; either reply can notify asset observers, so one call may notify twice. Index data
 * is fetched only when a new index observer registers. Observer lists are walked through copies
 * when notifying, so callbacks may add or remove themselves.
 */
package io.bhex.sdk.data_manager;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.quote.bean.IndicesResponse;
import io.bhex.sdk.quote.bean.RateResponse;
import io.bhex.sdk.trade.bean.AllAssetResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 总资产的缓存(Urls.API_ASSET_ALL): requestAllAsset请求总资产并刷新汇率,
 * 每次结果到达都通知登记的观察者(AssetChangeInterface).
 * 期权的指数按指数币保存, 登记指数观察者(IndexChangeInterface)时请求并通知.
 */
public class AssetUtilsManager {

    public interface AssetChangeInterface {
        void OnAssetChanged();
    }

    /** 期权的指数变了 */
    public interface IndexChangeInterface {
        void OnIndexChanged();
    }

    private static AssetUtilsManager mInstance;

    /**
     * Replaced whole on each successful reply and cleared on user change; a failed reply leaves
     * the previous value in place.
     */
    private AllAssetResponse mAllAssetResponse;
    private final List<AssetChangeInterface> mAssetObservers = new ArrayList<>();
    private final List<IndexChangeInterface> mIndexObservers = new ArrayList<>();
    /**
     * Index token to index string; later replies overwrite entries but nothing removes them, so a
     * token missing from a newer reply keeps its older value.
     */
    private final Map<String, String> mSymbolIndex = new HashMap<>();

    public static AssetUtilsManager GetInstance() {
        if (mInstance == null) {
            mInstance = new AssetUtilsManager();
        }
        return mInstance;
    }

    /**
     * 最近一次的总资产, 还没有请求到时为null
     */
    public AllAssetResponse GetAllAsset() {
        return mAllAssetResponse;
    }

    /**
     * 清除用户时(UserInfo.clearUserInfo)一并清除, 下一个用户看不到上一个用户的总资产
     */
    public void clearAllAsset() {
        mAllAssetResponse = null;
    }

    public void AddAssetObserver(AssetChangeInterface observer) {
        // Null and repeat registrations are ignored, so each observer is called once per change
        // however often it registers.
        if (observer != null && !mAssetObservers.contains(observer)) {
            mAssetObservers.add(observer);
        }
    }

    public void removeAssetObserver(AssetChangeInterface observer) {
        mAssetObservers.remove(observer);
    }

    /** 登记时请求一次指数, 到达后通知观察者 */
    public void AddIndexObserver(IndexChangeInterface observer) {
        if (observer != null && !mIndexObservers.contains(observer)) {
            // Only a newly added observer triggers a fetch; its result notifies every index
            // observer, not just the new one.
            mIndexObservers.add(observer);
            requestIndices();
        }
    }

    public void removeIndexObserver(IndexChangeInterface observer) {
        mIndexObservers.remove(observer);
    }

    /**
     * 指数币(如 BTCUSDT)最近的指数, 还没有时为空串
     */
    public synchronized String getSymbolIndex(String indexToken) {
        // Lookup is by exact key; a missing token gives "" rather than null, so callers can use
        // the result directly.
        String index = mSymbolIndex.get(indexToken);
        return index == null ? "" : index;
    }

    /** 请求各指数币的指数(Urls.API_OPTION_INDICES), 按指数币保存 */
    private void requestIndices() {
        GetParams params = BParamsBuilder.get().url(Urls.API_OPTION_INDICES).build();
        HttpUtils.getInstance().request(params, IndicesResponse.class, new SimpleResponseListener<IndicesResponse>() {
            @Override
            public void onSuccess(IndicesResponse response) {
                // A failed code or null data leaves the stored indices as they were and calls no
                // observer.
                if (!CodeUtils.isSuccess(response) || response.data == null) {
                    return;
                }
                // Writes lock the manager, the same lock getSymbolIndex takes, so a read never
                // sees the map half filled.
                synchronized (AssetUtilsManager.this) {
                    for (IndicesResponse.IndexBean bean : response.data) {
                        mSymbolIndex.put(bean.symbol, bean.index);
                    }
                }
                // Iterates a copy so an observer that unregisters inside OnIndexChanged does not
                // break the loop.
                for (IndexChangeInterface observer : new ArrayList<>(mIndexObservers)) {
                    observer.OnIndexChanged();
                }
            }
        });
    }

    private void notifyAssetChanged() {
        for (AssetChangeInterface observer : new ArrayList<>(mAssetObservers)) {
            observer.OnAssetChanged();
        }
    }

    /**
     * 未登录时不请求. 总资产和汇率各自到达时都通知观察者(总资产的折合值依赖汇率).
     */
    public void requestAllAsset() {
        // Logged-out calls return before any request, so neither the rates nor the cached asset
        // change.
        if (!UserInfo.isLogin()) {
            return;
        }
        // Runs alongside the asset request below; if rates arrive while no asset is cached, nobody
        // is notified and the asset reply's own notification follows later.
        RateDataManager.RequestRates(new SimpleResponseListener<RateResponse>() {
            @Override
            public void onSuccess(RateResponse response) {
                if (mAllAssetResponse != null) {
                    notifyAssetChanged();
                }
            }
        });
        PostParams params = BParamsBuilder.post().url(Urls.API_ASSET_ALL).build();
        HttpUtils.getInstance().request(params, AllAssetResponse.class, new SimpleResponseListener<AllAssetResponse>() {
            @Override
            public void onSuccess(AllAssetResponse response) {
                // Only successful replies replace the cache; any other reply calls no observer.
                if (CodeUtils.isSuccess(response)) {
                    mAllAssetResponse = response;
                    notifyAssetChanged();
                }
            }
        });
    }
}
