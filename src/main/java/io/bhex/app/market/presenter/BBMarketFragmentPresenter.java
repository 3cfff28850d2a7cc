/*
 * Loads spot quote tokens and trading pairs once the UI is ready. It hands them to the base
 * presenter's showCoinPairs, which builds the tabs and subscribes to quotes.
 */
package io.bhex.app.market.presenter;

import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;

/**
 * 币币行情: 币币的计价币种和交易对
 */
public class BBMarketFragmentPresenter extends BaseMarketFragmentPresenter<BBMarketFragmentPresenter.BBMarketFragmentUI> {

    public interface BBMarketFragmentUI extends BaseMarketFragmentUI {
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, BBMarketFragmentUI ui) {
        super.onUIReady(activity, ui);
        getCoinPairList();
    }

    /**
     * 先取收藏(登录用户的自选), 再取交易对列表
     */
    public void getCoinPairList() {
        // Its result is not used here; favourites are read back later through
        // SymbolDataManager.isFavorite in refreshFavorites.
        SymbolDataManager.GetInstance().getFavorites();
        SymbolDataManager.GetInstance().getNewCoinPairList(UISafeKeeper.guard(getUI(), new SimpleResponseListener<NewCoinPairListBean>() {
            @Override
            public void onSuccess(NewCoinPairListBean response) {
                super.onSuccess(response);
                // A response with a failing code builds no tabs.
                if (CodeUtils.isSuccess(response, true)) {
                    showCoinPairs(response.quoteToken, response.symbol);
                }
            }
        }));
    }
}
