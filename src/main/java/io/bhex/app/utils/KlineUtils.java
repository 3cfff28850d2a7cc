package io.bhex.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.event.FavoriteChangeEvent;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.greenrobot.eventbus.EventBus;

/**
 * 行情的涨跌计算和涨跌颜色: 涨(含平)为绿, 跌为红
 */
public class KlineUtils {

    /** 涨跌额: close - open; 任一为空或不是数字时为 0 */
    public static float calRiseFallAmountFloat(String close, String open) {
        BigDecimal c = decimal(close);
        BigDecimal o = decimal(open);
        if (c == null || o == null) {
            return 0f;
        }
        return c.subtract(o).floatValue();
    }

    /** 涨跌幅: (close - open) / open, 两位小数, 如 "+1.25%"、"-0.50%"; open 为 0 或无效时为 "0.00%" */
    public static String calRiseFallRatio(String close, String open) {
        BigDecimal c = decimal(close);
        BigDecimal o = decimal(open);
        if (c == null || o == null || o.signum() == 0) {
            return "0.00%";
        }
        BigDecimal ratio = c.subtract(o).multiply(new BigDecimal(100)).divide(o, 2, RoundingMode.HALF_UP);
        return (ratio.signum() > 0 ? "+" : "") + ratio.toPlainString() + "%";
    }

    /** 涨跌色的背景 */
    public static void setMarketViewBgColor(float riseFallAmount, View view) {
        if (view != null) {
            view.setBackgroundColor(color(view.getContext(), riseFallAmount));
        }
    }

    /** 涨跌色的文字 */
    public static void setMarketViewColor(float riseFallAmount, TextView view) {
        if (view != null) {
            view.setTextColor(color(view.getContext(), riseFallAmount));
        }
    }

    public static int getMarketViewColor(Context context, String close, String open) {
        return color(context, calRiseFallAmountFloat(close, open));
    }

    /** 期权持仓方向的文字: 买入(多仓)或卖出(空仓) */
    public static String getOptionBuyOrSellTxt(Context context, boolean isBuy) {
        return context.getString(isBuy ? R.string.string_option_buy : R.string.string_option_sell);
    }

    /** 买为绿, 卖为红 */
    public static int getBuyOrSellColor(Context context, boolean isBuy) {
        return context.getResources().getColor(isBuy ? R.color.green : R.color.red);
    }

    /** 收藏修改之后: 记下币对的收藏状态, 并通知其他页面 */
    public static void saveFavorite(CoinPairBean coinPairBean) {
        SymbolDataManager.GetInstance().setFavorite(coinPairBean.getSymbolId(), coinPairBean.isFavorite());
        EventBus.getDefault().post(new FavoriteChangeEvent(coinPairBean));
    }

    private static int color(Context context, float riseFallAmount) {
        return context.getResources().getColor(riseFallAmount >= 0 ? R.color.green : R.color.red);
    }

    private static BigDecimal decimal(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
