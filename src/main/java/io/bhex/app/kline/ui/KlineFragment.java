/*
 * Hosts the candle chart and answers the presenter's questions about the pair and period.
 * initViews sets the colours, the time-share mode and the price digits from the arguments. The
 * presenter reads getKlineType, getExchangeId and getSymbols when it subscribes, and sends candles
 * back through showKline. The public switch methods change the chart's main or sub index.
 */
package io.bhex.app.kline.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.kline.presenter.KlineFragmentPresenter;
import io.bhex.chart.KlineView;
import io.bhex.chart.entity.KlineItem;
import io.bhex.chart.enums.INDEX_TYPE;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;

import java.util.List;

/**
 * K线图页: 参数 "symbols" 币对id, "exchangeId", "coinPair" 币对; 默认15分钟K线
 */
public class KlineFragment extends BaseFragment<KlineFragmentPresenter, KlineFragmentPresenter.KlineFragmentUI>
        implements KlineFragmentPresenter.KlineFragmentUI {

    private KlineView klineView;
    private String exchangeId = "";
    private String symbol = "";
    /**
     * Type 3 maps to the 15 minute period in the presenter; type 9 switches the chart to a
     * time-share line.
     */
    private int klineType = 3;

    @Override
    protected KlineFragmentPresenter createPresenter() {
        return new KlineFragmentPresenter();
    }

    @Override
    protected KlineFragmentPresenter.KlineFragmentUI getUI() {
        return this;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kline_layout, null, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        klineView = viewFinder.find(R.id.klineView);
        klineView.setColors(getResources().getColor(R.color.green), getResources().getColor(R.color.red));
        klineView.setTimeLine(klineType == 9);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys leave symbol and exchangeId empty.
            symbol = bundle.getString("symbols", "");
            exchangeId = bundle.getString("exchangeId", "");
            CoinPairBean coinPairBean = (CoinPairBean) bundle.getSerializable("coinPair");
            if (coinPairBean != null) {
                // Price digits are looked up with symbol id plus quote token id.
                klineView.setDigits(SymbolDataManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(symbol + coinPairBean.getQuoteTokenId()));
            }
        }
    }

    /** 切换K线类型(见 KlineFragmentUI.getKlineType), 页面已显示时马上换订阅 */
    public void setKlineType(int klineType) {
        this.klineType = klineType;
        // Before initViews, only the type is stored. initViews then applies the time-share mode,
        // and the next onResume subscribes with the new type.
        if (klineView != null) {
            klineView.setTimeLine(klineType == 9);
            // When the page is not resumed, the presenter's onResume subscribes with the new type
            // later, so no subscription is made here.
            if (isResumed()) {
                getPresenter().subscribe();
            }
        }
    }

    /**
     * These index switches use klineView directly, so they need initViews to have run first.
     */
    public void switchMainMa() {
        klineView.setMainIndex(INDEX_TYPE.INDEX_MA);
    }

    public void switchMainBoll() {
        klineView.setMainIndex(INDEX_TYPE.INDEX_BOLL);
    }

    public void hideMainLine() {
        klineView.setMainIndex(null);
    }

    /** EMA 是主图指标, 其他的换副图 */
    public void switchIndex(INDEX_TYPE type) {
        if (type == INDEX_TYPE.INDEX_EMA) {
            klineView.setMainIndex(type);
        } else {
            klineView.setSubIndex(type);
        }
    }

    @Override
    public void showKline(List<KlineItem> items) {
        // Candles that arrive before the view exists are dropped.
        if (klineView != null) {
            klineView.setData(items);
        }
    }

    @Override
    public int getKlineType() {
        return klineType;
    }

    @Override
    public String getExchangeId() {
        return exchangeId;
    }

    @Override
    public String getSymbols() {
        return symbol;
    }
}
