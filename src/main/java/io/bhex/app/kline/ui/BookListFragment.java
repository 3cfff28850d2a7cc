/*
 * Renders a two-sided order book for the coin pair passed in the "symbols" argument. showDepthView
 * pairs each sell level with a buy level in one row and computes an average order value. loadData
 * then pads or trims the rows to 20 and hands them to the adapter. The adapter prints prices and
 * amounts and sizes each row's two progress bars by that level's price times amount relative to
 * the average. Pair fields read in initViews, such as basePrecision, are used later when the
 * adapter formats amounts.
 */
package io.bhex.app.kline.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.kline.bean.BuySellBean;
import io.bhex.app.kline.presenter.BookListFragmentPresenter;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.DepthDataBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 买卖盘
 */
public class BookListFragment extends BaseFragment<BookListFragmentPresenter, BookListFragmentPresenter.EntrustOrderUI>
                               implements BookListFragmentPresenter.EntrustOrderUI, BaseQuickAdapter.RequestLoadMoreListener {

    private static final String TAG = "BookListFragment";
    private String exchangeId;
    private String symbol;
    private String basePrecision;
    private RecyclerView recyclerView;
    private EntrustOrderAdapter adapter;
    private String baseToken;
    private String quoteToken;
    private CoinPairBean coinPairBean;
    private String mergeDigitsStr;

    private float currentDigitNum;
    private int digitNum;
    private String digitStr;

    /**
     * loadData pads up to this count but trims with DEFAULT_BOOKLIST_NUM, so both must stay equal
     * for the list to end with exactly this many rows.
     */
    int defaultListNum = 20;

    private static final int DEFAULT_BOOKLIST_NUM = 20;

    public BookListFragment() {
        // These are the values that getDigitNum2, getDigitNum and getDigitStr return, and only
        // digitNum is replaced, in initViews, when a pair is supplied.
        this.currentDigitNum = 0.0001f;
        this.digitNum = 4;
        this.digitStr = "0.0001";
    }

    @Override
    protected BookListFragmentPresenter.EntrustOrderUI getUI() {
        return this;
    }

    @Override
    protected BookListFragmentPresenter createPresenter() {
        return new BookListFragmentPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_list_layout, null, false);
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
    protected void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) viewFinder.find(R.id.recyclerView);
        // 获取传值
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments or a null pair, every pair field stays null and only a warning is
            // logged.
            coinPairBean = (CoinPairBean) bundle.getSerializable("symbols");
            if (coinPairBean != null) {
                symbol = coinPairBean.getSymbolId();
                baseToken = coinPairBean.getBaseTokenId();
                quoteToken = coinPairBean.getQuoteTokenId();
                exchangeId = coinPairBean.getExchangeId();
                mergeDigitsStr = coinPairBean.getDigitMerge();
                basePrecision = coinPairBean.getBasePrecision();
                // The lookup key is the symbol id joined with the quote token id.
                digitNum = SymbolDataManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(symbol + quoteToken);

            } else {
                DebugLog.w(TAG, "币对参数异常");
            }
        }
    }

    private void loadData(List<BuySellBean> list, float average) {
        // For example, 25 rows are cut to the first 20, and 12 rows get 8 blank rows appended.
        // Their empty prices show placeholders, and their zero values set the sell bar to 0 and
        // the buy bar to 100.
        if (list.size() > defaultListNum) {
            list = list.subList(0, DEFAULT_BOOKLIST_NUM);
        } else if (list.size() < defaultListNum) {
            int i = defaultListNum - list.size();
            for (int j = 0; j < i; j++) {
                list.add(new BuySellBean("", 0, "", 0, 0, 0));
            }
        }
        // The adapter and layout manager are created on the first snapshot only, and later
        // snapshots swap in the new rows and average.
        if (adapter == null) {
            adapter = new EntrustOrderAdapter(list, average);
            adapter.isFirstOnly(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setAverage(average);
            adapter.setNewData(list);
        }
    }

    @Override
    protected void addEvent() {
        super.addEvent();
    }

    @Override
    public void onLoadMoreRequested() {

    }

    /**
     * 买卖盘数据
     */
    @Override
    public void showDepthView(DepthDataBean depthResponse) {
        List<BuySellBean> datas = new ArrayList<>();
        BuySellBean sell = null;
        BuySellBean buy = null;
        float averageSell = 0;
        float averageBay = 0;
        List<List<String>> sellLs = depthResponse.getA();
        // Sells keep their first 20 levels in order. An empty price or amount counts as 0, while a
        // non-numeric string throws NumberFormatException.
        if (sellLs.size() > DEFAULT_BOOKLIST_NUM) {
            sellLs = sellLs.subList(0, DEFAULT_BOOKLIST_NUM);
        }
        float total = 0;
        for (List<String> item : sellLs) {
            String price = item.get(0);
            String num = item.get(1);
            Float aFloatPrice = Float.valueOf(TextUtils.isEmpty(price) ? "0" : price);
            Float aFloatNum = Float.valueOf(TextUtils.isEmpty(num) ? "0" : num);
            sell = new BuySellBean();
            total += aFloatPrice * aFloatNum;
            sell.sellPrice = price;
            sell.sellAmount = aFloatNum;
            sell.dealSell = aFloatPrice * aFloatNum;
            datas.add(sell);
        }
        // averageSell is the mean of price times amount over the kept levels, so values of 10 and
        // 30 give 20.
        if (sellLs.size() > 0) {
            averageSell = total / sellLs.size();
        }
        List<List<String>> buyLs = depthResponse.getB();
        if (buyLs.size() > DEFAULT_BOOKLIST_NUM) {
            // Unlike sells, buys keep their last 20 levels.
            buyLs = buyLs.subList(buyLs.size() - DEFAULT_BOOKLIST_NUM, buyLs.size());
        }

        total = 0;
        int size = datas.size();
        int length = buyLs.size() - 1;
        // The buy list is walked from its end, so its last level lands in row 0. With 3 sell rows
        // and 5 buy levels, b[4], b[3] and b[2] fill rows 0 to 2 beside the sells. b[1] and b[0]
        // become new rows 3 and 4 with empty sell fields.
        for (int i = length; i >= 0; i--) {
            List<String> item = buyLs.get(i);
            String price = item.get(0);
            String num = item.get(1);
            Float aFloatPrice = Float.valueOf(TextUtils.isEmpty(price) ? "0" : price);
            Float aFloatNum = Float.valueOf(TextUtils.isEmpty(num) ? "0" : num);
            total += aFloatPrice * aFloatNum;
            if (buyLs.size() - 1 - i < size) {
                buy = datas.get(buyLs.size() - 1 - i);
                buy.buyPrice = price;
                buy.buyAmount = aFloatNum;
                buy.dealBuy = aFloatPrice * aFloatNum;
            } else {
                buy = new BuySellBean();
                buy.buyPrice = price;
                buy.buyAmount = aFloatNum;
                buy.dealBuy = aFloatPrice * aFloatNum;
                datas.add(buy);
            }
        }
        if (buyLs.size() > 0) {
            averageBay = total / buyLs.size();
        }
        // When either side's average is 0 the sum is divided by 1, so a one-sided book uses the
        // other side alone. For example, 20 and 40 give 30, and 0 and 40 give 40.
        loadData(datas, (averageSell + averageBay) / (averageSell == 0 || averageBay == 0 ? 1 : 2));
    }

    @Override
    public void getDepthDataFailed(String errorMsg) {

    }

    @Override
    public float getDigitNum2() {
        return currentDigitNum;
    }

    @Override
    public int getDigitNum() {
        return digitNum;
    }

    @Override
    public String getDigitStr() {
        return digitStr;
    }

    /*
     *数据加载
     */
    private class EntrustOrderAdapter extends BaseQuickAdapter<BuySellBean, BaseViewHolder> {
        /**
         * Both bars in every row are scaled against this value, which is set at creation and again
         * by setAverage before each setNewData.
         */
        private float average;

        EntrustOrderAdapter(List<BuySellBean> data, float average) {
            super(R.layout.item_book_list_layout, data);
            this.average = average;
        }

        @Override
        protected void convert(BaseViewHolder helper, final BuySellBean item) {
            // An amount is printed only when that side's price is non-empty. It is cut with
            // ROUND_DOWN to the scale that NumberUtils.calNumerCount returns for basePrecision.
            helper.setText(R.id.item_amount_buy, TextUtils.isEmpty(item.buyPrice) ? getString(R.string.string_placeholder) : new BigDecimal(String.valueOf(item.buyAmount)).setScale(NumberUtils.calNumerCount(getActivity(), basePrecision), BigDecimal.ROUND_DOWN).toPlainString());
            helper.setText(R.id.item_amount_sell, TextUtils.isEmpty(item.sellPrice) ? getString(R.string.string_placeholder) : new BigDecimal(String.valueOf(item.sellAmount)).setScale(NumberUtils.calNumerCount(getActivity(), basePrecision), BigDecimal.ROUND_DOWN).toPlainString());

            helper.setText(R.id.item_price_buy, TextUtils.isEmpty(item.buyPrice) ? getString(R.string.string_placeholder) : item.buyPrice);
            helper.setText(R.id.item_price_sell, TextUtils.isEmpty(item.sellPrice) ? getString(R.string.string_placeholder) : item.sellPrice);

            // An average of 0 makes the ratios NaN or infinite, and those are reset to 0, while
            // any other ratio is capped at 100. For example, a dealBuy of 60 against an average of
            // 40 gives 150, capped to 100, and a dealSell of 10 gives 25.
            float progressBuy = item.dealBuy / average * 100;
            float progressSell = item.dealSell / average * 100;
            if (Double.isInfinite(progressBuy) || Double.isNaN(progressBuy)) {
                progressBuy = 0;
            }
            if (Double.isInfinite(progressSell) || Double.isNaN(progressSell)) {
                progressSell = 0;
            }
            progressBuy = progressBuy > 100 ? 100 : progressBuy;
            progressSell = progressSell > 100 ? 100 : progressSell;
            // The buy bar takes 100 minus its truncated value, so the capped 100 above sets it to
            // 0, while the sell bar takes its 25 directly.
            helper.setProgress(R.id.progress_buy, 100 - new BigDecimal(progressBuy).intValue());
            helper.setProgress(R.id.progress_sell, new BigDecimal(progressSell).intValue());

            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }

        public void setAverage(float average) {
            this.average = average;
        }
    }
}
