/*
 * Keeps the candles for one period at a time. subscribe maps the UI's kline type to a period,
 * drops any old subscription and the stored candles, and subscribes again; each push is merged
 * into items, and a copy goes to showKline. onResume subscribes and onPause unsubscribes, so the
 * list is rebuilt from the first push after every return.
 */
package io.bhex.app.kline.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.chart.entity.KlineItem;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.KLineSocketResponse;
import io.bhex.sdk.socket.NetWorkObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * K线: 页面可见期间订阅当前周期的K线(kline_周期). 首次推送(或接口轮询)是整段K线; 之后的推送是最新的K线,
 * 时间相同的替换最后一根, 更晚的接在后面. 换周期时退订旧周期, 订阅新周期.
 */
public class KlineFragmentPresenter extends BaseFragmentPresenter<KlineFragmentPresenter.KlineFragmentUI> {

    /**
     * Passed as a string with every subscription.
     */
    static final String LIMIT = "500";

    public interface KlineFragmentUI extends AppUI {
        void showKline(List<KlineItem> items);

        /** K线类型: 1=1分, 2=5分, 3=15分, 4=30分, 5=1小时, 6=日, 7=周, 8=月, 9=分时 */
        int getKlineType();

        String getExchangeId();

        String getSymbols();
    }

    /**
     * Period currently subscribed. It is null while paused, which keeps onPause and subscribe from
     * unsubscribing it twice.
     */
    private String period;
    private final List<KlineItem> items = new ArrayList<>();

    /** 类型对应的周期; 分时用1分钟K线 */
    public static String period(int klineType) {
        switch (klineType) {
            case 2:
                return "5m";
            case 3:
                return "15m";
            case 4:
                return "30m";
            case 5:
                return "1h";
            case 6:
                return "1d";
            case 7:
                return "1w";
            case 8:
                return "1M";
            // Type 1, the time-share type 9 and any unknown value all use "1m".
            default:
                return "1m";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (period != null) {
            QuoteApi.UnSubKline(period);
            period = null;
        }
    }

    /** 订阅界面当前类型的K线 */
    public void subscribe() {
        // newPeriod is captured by the observer so that its pushes can be matched against the
        // current period.
        final String newPeriod = period(getUI().getKlineType());
        if (period != null) {
            QuoteApi.UnSubKline(period);
        }
        period = newPeriod;
        items.clear();
        QuoteApi.SubKline(newPeriod, getUI().getExchangeId(), getUI().getSymbols(), LIMIT, new NetWorkObserver<KLineSocketResponse>() {
            @Override
            public void onShowUI(KLineSocketResponse response) {
                // A push of a period that was switched away from is dropped.
                if (getUI() == null || !getUI().isAlive() || response == null || response.data == null
                        || !newPeriod.equals(period)) return;
                // Any f other than an explicit false is a full snapshot that replaces the stored
                // candles.
                if (!Boolean.FALSE.equals(response.f)) {
                    items.clear();
                }
                for (KLineSocketResponse.KlineBean bean : response.data) {
                    KlineItem item = new KlineItem(bean.t, number(bean.o), number(bean.h), number(bean.l), number(bean.c), number(bean.v));
                    KlineItem last = items.isEmpty() ? null : items.get(items.size() - 1);
                    // With the last candle at time 1000, a push of 1000 and 1060 replaces the last
                    // candle and then appends 1060. A candle older than the last one is ignored.
                    if (last != null && last.time == item.time) {
                        items.set(items.size() - 1, item);
                    } else if (last == null || item.time > last.time) {
                        items.add(item);
                    }
                }
                getUI().showKline(new ArrayList<>(items));
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }

    /**
     * A null or unparseable number becomes 0 instead of throwing.
     */
    private static float number(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0f;
        }
    }
}
