/*
 * Turns quote and order data into display text and colours, and keeps a pair's favourite flag and
 * a search history. Price strings go through decimal, so empty or non-numeric input becomes zero
 * change instead of throwing. Colours all come from color, keyed on the sign of the change. Order
 * amounts take their decimal places from SymbolDataManager, looked up by symbol id joined with a
 * token id, and are formatted by NumberUtils.roundFormatDown. The search history is one
 * comma-joined string of symbol ids stored under a single preferences key.
 */
package io.bhex.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.event.FavoriteChangeEvent;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.trade.bean.OrderBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 行情的涨跌计算和涨跌颜色: 涨(含平)为绿, 跌为红
 */
public class KlineUtils {

    /** 涨跌额: close - open; 任一为空或不是数字时为 0 */
    public static float calRiseFallAmountFloat(String close, String open) {
        BigDecimal c = decimal(close);
        BigDecimal o = decimal(open);
        // If either price cannot be parsed the change is 0, which color treats as rising, so a
        // missing quote shows green.
        if (c == null || o == null) {
            return 0f;
        }
        return c.subtract(o).floatValue();
    }

    /** 涨跌幅: (close - open) / open, 两位小数, 如 "+1.25%"、"-0.50%"; open 为 0 或无效时为 "0.00%" */
    public static String calRiseFallRatio(String close, String open) {
        BigDecimal c = decimal(close);
        BigDecimal o = decimal(open);
        // An open of zero would make divide throw ArithmeticException, so that case is caught here
        // along with invalid input.
        if (c == null || o == null || o.signum() == 0) {
            return "0.00%";
        }
        // Multiplying by 100 before dividing yields percent at two decimals. For example, close
        // 10.125 and open 10 give 0.125 * 100 = 12.5, and 12.5 / 10 = 1.25, shown as +1.25%.
        // HALF_UP rounds a trailing 5 away from zero.
        BigDecimal ratio = c.subtract(o).multiply(new BigDecimal(100)).divide(o, 2, RoundingMode.HALF_UP);
        // Only a positive ratio gets a plus sign, because negatives carry their own minus from
        // toPlainString. A change too small to survive rounding has signum 0 and shows as 0.00%.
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

    /**
     * Invalid prices also give the rising colour here, since calRiseFallAmountFloat returns 0 for
     * them.
     */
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

    /** 买卖方向的文字: BUY 为买入, 其它为卖出 */
    public static String getBuyOrSellTxt(Context context, String side) {
        // The literal is the receiver, so a null side does not throw; null and any value other
        // than BUY fall to sell.
        return context.getString("BUY".equalsIgnoreCase(side) ? R.string.string_buy : R.string.string_sell);
    }

    /** 买卖方向的颜色: 买绿卖红 */
    public static int getBuyOrSellColor(Context context, String side) {
        return context.getResources().getColor("BUY".equalsIgnoreCase(side) ? R.color.green : R.color.red);
    }

    /** 委托价: 市价单为"市价", 限价单为按计价币精度的价格和计价币 */
    public static String getPrice(Context context, OrderBean order) {
        if (isMarket(order)) {
            return context.getString(R.string.string_market_price);
        }
        // The precision key is the symbol id concatenated with the quote token id, with no
        // separator. Every formatter below builds it the same way.
        int digit = SymbolDataManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(order.getSymbolId() + order.getQuoteTokenId());
        return NumberUtils.roundFormatDown(order.getPrice(), digit) + " " + order.getQuoteTokenName();
    }

    /** 委托量的标题: 市价买单是金额, 其它是数量 */
    public static String getEntrustTitle(Context context, OrderBean order) {
        // A market buy is sized by how much quote currency to spend, so it gets the money title.
        // Market sells and limit orders on either side are sized in base token.
        return context.getString(isMarketBuy(order) ? R.string.string_amount_of_money : R.string.string_amount);
    }

    /** 委托量和单位: 市价买单是计价币金额, 其它是基础币数量 */
    public static String getOrderEntrustAndUnit(OrderBean order) {
        // The same market-buy test switches both the precision key and the unit name to the quote
        // token, so digits and unit always agree.
        boolean quote = isMarketBuy(order);
        int digit = SymbolDataManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(order.getSymbolId()
                + (quote ? order.getQuoteTokenId() : order.getBaseTokenId()));
        return NumberUtils.roundFormatDown(order.getOrigQty(), digit) + " "
                + (quote ? order.getQuoteTokenName() : order.getBaseTokenName());
    }

    /** 委托状态的文字; 不认识的状态原样返回 */
    public static String getOrderStatus(Context context, String status) {
        if ("NEW".equalsIgnoreCase(status)) {
            return context.getString(R.string.string_order_status_new);
        } else if ("PARTIALLY_FILLED".equalsIgnoreCase(status)) {
            return context.getString(R.string.string_order_status_partially_filled);
        } else if ("FILLED".equalsIgnoreCase(status)) {
            return context.getString(R.string.string_order_status_filled);
        } else if ("CANCELED".equalsIgnoreCase(status)) {
            return context.getString(R.string.string_order_status_canceled);
        }
        // Unknown statuses pass through unchanged, and null becomes an empty string instead of
        // null.
        return status == null ? "" : status;
    }

    public static String getOrderStatus(Context context, OrderBean order) {
        return getOrderStatus(context, order.getStatus());
    }

    /** 价格类型的文字: LIMIT 为限价, 其它为市价 */
    public static String getPriceModeTxt(Context context, String type) {
        // Anything other than LIMIT, including null, is shown as market price.
        return context.getString("LIMIT".equalsIgnoreCase(type) ? R.string.string_limited_price : R.string.string_market_price);
    }

    /** 成交均价和计价币; 还没有成交时为 "--" */
    public static String getAvgPrice(Context context, OrderBean order) {
        // Null, blank, unparsable and zero executed quantity all count as no fill yet, so no
        // average price is formatted without trades behind it.
        if (decimal(order.getExecutedQty()) == null || decimal(order.getExecutedQty()).signum() == 0) {
            return context.getString(R.string.string_placeholder);
        }
        int digit = SymbolDataManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(order.getSymbolId() + order.getQuoteTokenId());
        return NumberUtils.roundFormatDown(order.getAvgPrice(), digit) + " " + order.getQuoteTokenName();
    }

    /** 已成交的基础币数量 */
    public static String getDealAmount(Context context, OrderBean order) {
        int digit = SymbolDataManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(order.getSymbolId() + order.getBaseTokenId());
        return NumberUtils.roundFormatDown(order.getExecutedQty(), digit) + " " + order.getBaseTokenName();
    }

    /** 已成交的计价币金额 */
    public static String getDealMoney(Context context, OrderBean order) {
        int digit = SymbolDataManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(order.getSymbolId() + order.getQuoteTokenId());
        return NumberUtils.roundFormatDown(order.getExecutedAmount(), digit) + " " + order.getQuoteTokenName();
    }

    /** 按位数向下取整 */
    public static String roundFormatDown(String value, int digit) {
        return NumberUtils.roundFormatDown(value, digit);
    }

    private static boolean isMarket(OrderBean order) {
        // The comparison ignores case, and a null type is not market.
        return "MARKET".equalsIgnoreCase(order.getType());
    }

    private static boolean isMarketBuy(OrderBean order) {
        return isMarket(order) && "BUY".equalsIgnoreCase(order.getSide());
    }

    /** 收藏修改之后: 记下币对的收藏状态, 并通知其他页面 */
    public static void saveFavorite(CoinPairBean coinPairBean) {
        // The flag is stored before the event is posted, so it is already updated when any
        // subscriber runs.
        SymbolDataManager.GetInstance().setFavorite(coinPairBean.getSymbolId(), coinPairBean.isFavorite());
        EventBus.getDefault().post(new FavoriteChangeEvent(coinPairBean));
    }

    /**
     * Preference key holding the comma-joined symbol ids, newest first.
     */
    private static final String SEARCH_RECORD = "search_record";

    /**
     * 记入搜索历史: 从搜索打开的交易对, 最近的在前, 同一个只记一次
     */
    public static void saveSearchRecord(CoinPairBean coinPairBean) {
        List<String> symbolIds = getSearchRecordIds();
        // Removing before inserting at index 0 moves a repeated symbol to the front instead of
        // duplicating it. For example, history A,B,C followed by saving B gives B,A,C.
        symbolIds.remove(coinPairBean.getSymbolId());
        symbolIds.add(0, coinPairBean.getSymbolId());
        SPEx.set(SEARCH_RECORD, TextUtils.join(",", symbolIds));
    }

    /**
     * 搜索历史中还在交易对列表里的交易对
     */
    public static List<CoinPairBean> getSearchRecord() {
        List<CoinPairBean> record = new ArrayList<>();
        // Ids for which getSymbolInfoById returns null are skipped here but are not removed from
        // the stored string.
        for (String symbolId : getSearchRecordIds()) {
            CoinPairBean coinPairBean = SymbolDataManager.GetInstance().getSymbolInfoById(symbolId);
            if (coinPairBean != null) {
                record.add(coinPairBean);
            }
        }
        return record;
    }

    public static void clearSearchRecord() {
        SPEx.remove(SEARCH_RECORD);
    }

    private static List<String> getSearchRecordIds() {
        // A missing key reads as empty and gives an empty list, because splitting an empty string
        // would yield one empty id. A new ArrayList is used because Arrays.asList is fixed-size,
        // and saveSearchRecord must remove and insert.
        String record = SPEx.get(SEARCH_RECORD, "");
        List<String> symbolIds = new ArrayList<>();
        if (!TextUtils.isEmpty(record)) {
            symbolIds.addAll(Arrays.asList(record.split(",")));
        }
        return symbolIds;
    }

    private static int color(Context context, float riseFallAmount) {
        return context.getResources().getColor(riseFallAmount >= 0 ? R.color.green : R.color.red);
    }

    private static BigDecimal decimal(String value) {
        // Null and empty both give null. trim lets padded input such as " 1.5 " parse, and a
        // NumberFormatException also becomes null so callers handle every bad value the same way.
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
