/*
 * Turns depth data into the cumulative series of the depth chart. initViews reads the price and
 * amount digit counts for the pair. showDepthView, called by the presenter on each update, builds
 * the left series from bids and the right series from asks and hands both to DepthView.
 */
package io.bhex.app.kline.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.kline.presenter.DepthViewFragmentPresenter;
import io.bhex.chart.DepthView;
import io.bhex.chart.entity.DepthData;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.DepthDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 深度图页: 左边买盘、右边卖盘的累计数量; 参数 "symbols" 币对id, "coinPair" 币对
 */
public class DepthViewFragment extends BaseFragment<DepthViewFragmentPresenter, DepthViewFragmentPresenter.DepthViewUI>
        implements DepthViewFragmentPresenter.DepthViewUI {

    private DepthView depthView;
    /**
     * These defaults apply when the arguments hold no pair. Otherwise the price count is looked up
     * with symbol plus quote token id, and the amount count with symbol plus base token id.
     */
    private int digitPrice = 2;
    private int digitBase = 2;

    @Override
    protected DepthViewFragmentPresenter createPresenter() {
        return new DepthViewFragmentPresenter();
    }

    @Override
    protected DepthViewFragmentPresenter.DepthViewUI getUI() {
        return this;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_depth_view_layout, null, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        depthView = viewFinder.find(R.id.depthView);
        Bundle bundle = getArguments();
        CoinPairBean coinPairBean = bundle == null ? null : (CoinPairBean) bundle.getSerializable("coinPair");
        if (coinPairBean != null) {
            String symbol = coinPairBean.getSymbolId();
            digitPrice = SymbolDataManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(symbol + coinPairBean.getQuoteTokenId());
            digitBase = SymbolDataManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(symbol + coinPairBean.getBaseTokenId());
        }
    }

    /**
     * 买盘(价格从低到高)从最高价往下累计, 卖盘从最低价往上累计
     */
    @Override
    public void showDepthView(DepthDataBean depthData) {
        // Updates that arrive before initViews has found the view are ignored.
        if (depthView == null) {
            return;
        }
        depthView.setDecimalDigits(digitPrice, digitBase);
        List<DepthData.DepthItem> left = new ArrayList<>();
        float sum = 0;
        List<List<String>> bids = depthData.getB();
        // Walking from the last bid and inserting at the front keeps the left list in input order,
        // while the sums grow toward the first bid: bids [1, 2] and [2, 3] give (1, 5) and (2, 3).
        for (int i = bids.size() - 1; i >= 0; i--) {
            DepthData.DepthItem item = item(bids.get(i), sum);
            if (item != null) {
                sum = item.getyData();
                left.add(0, item);
            }
        }
        depthView.setLeftData(left);
        List<DepthData.DepthItem> right = new ArrayList<>();
        sum = 0;
        // Asks are summed forward: [3, 1] and [4, 2] give (3, 1) and (4, 3).
        for (List<String> level : depthData.getA()) {
            DepthData.DepthItem item = item(level, sum);
            if (item != null) {
                sum = item.getyData();
                right.add(item);
            }
        }
        depthView.setRightData(right);
    }

    /** 一档: x 价格, y 之前的累计加这档数量; 不足两项时为 null */
    private static DepthData.DepthItem item(List<String> level, float sum) {
        // A short level yields null, and the caller then leaves the running sum unchanged.
        if (level.size() < 2) {
            return null;
        }
        DepthData.DepthItem item = new DepthData.DepthItem();
        // An empty price or amount counts as 0.
        item.setxData(Float.valueOf(TextUtils.isEmpty(level.get(0)) ? "0" : level.get(0)));
        item.setyData(sum + Float.valueOf(TextUtils.isEmpty(level.get(1)) ? "0" : level.get(1)));
        return item;
    }
}
