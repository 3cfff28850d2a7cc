/*
 * Keeps the latest depth and the chosen precision, and redraws whenever either changes. Both
 * EventBus handlers run on the main thread, store their value and call show, which sends
 * mergeData's result to the UI. The presenter is registered from onCreate until onDestroy.
 */
package io.bhex.app.kline.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import io.bhex.app.base.AppUI;
import io.bhex.app.event.PriceDigitsEvent;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.sdk.quote.bean.DepthDataBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 买卖盘: 深度由K线页的订阅经 EventBus 送来(DepthDataBean); 选了盘口精度(PriceDigitsEvent)时,
 * 按那个精度合并档位再显示(卖盘向上取整, 买盘向下取整, 同价数量相加).
 */
public class BookListFragmentPresenter extends BaseFragmentPresenter<BookListFragmentPresenter.EntrustOrderUI> {

    public interface EntrustOrderUI extends AppUI {
        void showDepthView(DepthDataBean depthData);

        void getDepthDataFailed(String errorMsg);

        float getDigitNum2();

        int getDigitNum();

        String getDigitStr();
    }

    /**
     * Kept so a change of precision can redraw at once, without waiting for the next push.
     */
    private DepthDataBean lastDepth;
    /**
     * A null or empty value means no merging.
     */
    private String mergeDigits;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DepthDataBean depthData) {
        lastDepth = depthData;
        show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PriceDigitsEvent event) {
        mergeDigits = event.getDigits();
        show();
    }

    private void show() {
        if (lastDepth == null || getUI() == null || !getUI().isAlive()) {
            return;
        }
        getUI().showDepthView(mergeData(lastDepth, mergeDigits));
    }

    /** depth 按 digits(如 "0.1")合并后的副本; digits 为空或不是数字时原样返回 */
    static DepthDataBean mergeData(DepthDataBean depth, String digits) {
        BigDecimal step;
        try {
            step = TextUtils.isEmpty(digits) ? null : new BigDecimal(digits);
        } catch (NumberFormatException e) {
            step = null;
        }
        // A zero or negative step cannot be divided by, so it also leaves the depth as it is.
        if (step == null || step.signum() <= 0) {
            return depth;
        }
        DepthDataBean merged = new DepthDataBean();
        merged.setS(depth.getS());
        merged.setT(depth.getT());
        merged.f = depth.f;
        merged.setA(merge(depth.getA(), step, RoundingMode.UP));
        merged.setB(merge(depth.getB(), step, RoundingMode.DOWN));
        return merged;
    }

    private static List<List<String>> merge(List<List<String>> levels, BigDecimal step, RoundingMode rounding) {
        // BigDecimal keys compare by value, so 100.3 and 100.30 fall into the same level, and the
        // output is always in ascending price order whatever the input order.
        TreeMap<BigDecimal, BigDecimal> sums = new TreeMap<>();
        for (List<String> level : levels) {
            if (level.size() < 2 || TextUtils.isEmpty(level.get(0)) || TextUtils.isEmpty(level.get(1))) {
                continue;
            }
            // The price is rounded to a multiple of step. An ask of 100.23 with step 0.1 gives
            // 1002.3, rounded UP to 1003, times 0.1 is 100.3; as a bid it rounds DOWN to 100.2.
            // The result keeps step's scale, so it prints as "100.3".
            BigDecimal price = new BigDecimal(level.get(0)).divide(step, 0, rounding).multiply(step);
            BigDecimal sum = sums.get(price);
            BigDecimal amount = new BigDecimal(level.get(1));
            sums.put(price, sum == null ? amount : sum.add(amount));
        }
        List<List<String>> list = new ArrayList<>();
        for (Map.Entry<BigDecimal, BigDecimal> e : sums.entrySet()) {
            List<String> level = new ArrayList<>();
            level.add(e.getKey().toPlainString());
            // Trailing zeros are dropped from the summed amount, so 1.500 plus 2.500 prints as
            // "4".
            level.add(e.getValue().stripTrailingZeros().toPlainString());
            list.add(level);
        }
        return list;
    }
}
