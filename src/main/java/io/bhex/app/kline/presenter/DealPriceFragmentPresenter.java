/*
 * Holds the recent trades shown while the page is visible. onResume subscribes through QuoteApi
 * and onPause unsubscribes. Each push updates the deals list, and then a copy goes to the UI.
 */
package io.bhex.app.kline.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.DealPriceBean;
import io.bhex.sdk.quote.bean.DealPriceSocketResponse;
import io.bhex.sdk.socket.NetWorkObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新成交: 页面可见期间订阅成交推送. 首次推送(或接口轮询)是整个列表, 之后的推送是新成交, 加在最前;
 * 最多留 MAX_DEALS 条.
 */
public class DealPriceFragmentPresenter extends BaseFragmentPresenter<DealPriceFragmentPresenter.DealPriceUI> {

    /**
     * Cap on stored trades. The oldest trades, at the end of the list, are removed first.
     */
    static final int MAX_DEALS = 60;

    public interface DealPriceUI extends AppUI {
        void showLatestDeal(DealPriceBean response);

        void showLatestDeal(List<DealPriceBean.DealItem> recentDealBeans);

        String getExchangeId();

        String getSymbols();
    }

    private final List<DealPriceBean.DealItem> deals = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        getLatestDeals();
    }

    @Override
    public void onPause() {
        super.onPause();
        QuoteApi.UnSubTradeData();
    }

    public void getLatestDeals() {
        QuoteApi.SubTradeData(getUI().getExchangeId(), getUI().getSymbols(), new NetWorkObserver<DealPriceSocketResponse>() {
            @Override
            public void onShowUI(DealPriceSocketResponse response) {
                if (getUI() == null || !getUI().isAlive() || response == null || response.data == null) return;
                // Only an explicit false marks a push as new trades; null or true replaces the
                // whole list. New trades go in front, keeping their order within the batch.
                if (Boolean.FALSE.equals(response.f)) {
                    deals.addAll(0, response.data);
                } else {
                    deals.clear();
                    deals.addAll(response.data);
                }
                // Example: 55 stored plus 10 new gives 65, so the 5 oldest at the tail are
                // dropped.
                while (deals.size() > MAX_DEALS) {
                    deals.remove(deals.size() - 1);
                }
                // A copy is passed so the UI never holds the list this presenter keeps changing.
                getUI().showLatestDeal(new ArrayList<>(deals));
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }
}
