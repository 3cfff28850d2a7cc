package io.bhex.app.trade.sort;

import android.text.TextUtils;

import io.bhex.baselib.utils.NumberUtils;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.QuoteBean;

import java.util.Comparator;

/**
 * Orders coin pairs by quote field according to the sort type. Pairs with an empty field needed
 * by the sort come after the others in either direction, and pairs without a quote after those;
 * each of these groups compares as equal within itself. An unknown type leaves the order
 * unchanged.
 */
public class CoinPairComparator implements Comparator<CoinPairBean> {

    public static final int SORT_TYPE_CHANGE_ASC = 0X00000000;                  // 涨跌 ↑
    public static final int SORT_TYPE_CHANGE_DESC = 0X00000001;                 // 涨跌 ↓

    public static final int SORT_TYPE_PRICE_ASC = 0X00000002;                   // 价格 ↑
    public static final int SORT_TYPE_PRICE_DESC = 0X00000003;                  // 价格 ↓

    public static final int SORT_TYPE_VOL_ASC = 0X00000004;                     // 24H 额 ↑
    public static final int SORT_TYPE_VOL_DESC = 0X00000005;                    // 24H 额 ↓

    private final int mSortType;                                                // 排序类型

    public CoinPairComparator(int sortType) {
        this.mSortType = sortType;
    }

    @Override
    public int compare(CoinPairBean o1, CoinPairBean o2) {
        if (o1 == null || o2 == null) return 0;

        QuoteBean quote1 = o1.getQuote();
        QuoteBean quote2 = o2.getQuote();
        if (quote1 == null || quote2 == null) return Boolean.compare(quote1 == null, quote2 == null);

        String volumeA = quote1.getVolume();
        String volumeB = quote2.getVolume();
        String closeA = quote1.getClose();
        String closeB = quote2.getClose();
        String openA = quote1.getOpen();
        String openB = quote2.getOpen();

        // The change value is (close - open) / open, since NumberUtils.div(a, b) returns b / a. For
        // example, open 10 and close 12 give 2 / 10 = 0.2. Both pairs' values are computed for
        // every sort type, even when the type does not use them.
        double low = NumberUtils.sub(quote1.getClose(), quote1.getOpen());
        double high = NumberUtils.div(quote1.getOpen(), String.valueOf(low));

        double low1 = NumberUtils.sub(quote2.getClose(), quote2.getOpen());
        double high1 = NumberUtils.div(quote2.getOpen(), String.valueOf(low1));

        if (mSortType == SORT_TYPE_VOL_ASC) {
            if (TextUtils.isEmpty(volumeA) || TextUtils.isEmpty(volumeB)) {
                return Boolean.compare(TextUtils.isEmpty(volumeA), TextUtils.isEmpty(volumeB));
            }
            // Volume strings are parsed as Float, so a non-numeric value throws
            // NumberFormatException, and large or very precise values lose digits.
            Float floatA = new Float(quote1.getVolume());
            Float floatB = new Float(quote2.getVolume());
            return floatA.compareTo(floatB);
        } else if (mSortType == SORT_TYPE_VOL_DESC) {
            if (TextUtils.isEmpty(volumeA) || TextUtils.isEmpty(volumeB)) {
                return Boolean.compare(TextUtils.isEmpty(volumeA), TextUtils.isEmpty(volumeB));
            }
            Float floatA = new Float(quote1.getVolume());
            Float floatB = new Float(quote2.getVolume());
            // Descending sorts swap the operands instead of negating the result.
            return floatB.compareTo(floatA);
        } else if (mSortType == SORT_TYPE_PRICE_ASC) {
            if (TextUtils.isEmpty(closeA) || TextUtils.isEmpty(closeB)) {
                return Boolean.compare(TextUtils.isEmpty(closeA), TextUtils.isEmpty(closeB));
            }
            Float floatA = new Float(quote1.getClose());
            Float floatB = new Float(quote2.getClose());
            return floatA.compareTo(floatB);
        } else if (mSortType == SORT_TYPE_PRICE_DESC) {
            if (TextUtils.isEmpty(closeA) || TextUtils.isEmpty(closeB)) {
                return Boolean.compare(TextUtils.isEmpty(closeA), TextUtils.isEmpty(closeB));
            }
            Float floatA = new Float(quote1.getClose());
            Float floatB = new Float(quote2.getClose());
            return floatB.compareTo(floatA);
        } else if (mSortType == SORT_TYPE_CHANGE_ASC) {
            // All four prices must be present before the change values computed above are
            // compared.
            if (TextUtils.isEmpty(closeA) || TextUtils.isEmpty(closeB) ||
                    TextUtils.isEmpty(openA) || TextUtils.isEmpty(openB)) {
                return Boolean.compare(TextUtils.isEmpty(closeA) || TextUtils.isEmpty(openA), TextUtils.isEmpty(closeB) || TextUtils.isEmpty(openB));
            }
            Float floatA = new Float(high);
            Float floatB = new Float(high1);
            return floatA.compareTo(floatB);
        } else if (mSortType == SORT_TYPE_CHANGE_DESC) {
            if (TextUtils.isEmpty(closeA) || TextUtils.isEmpty(closeB) ||
                    TextUtils.isEmpty(openA) || TextUtils.isEmpty(openB)) {
                return Boolean.compare(TextUtils.isEmpty(closeA) || TextUtils.isEmpty(openA), TextUtils.isEmpty(closeB) || TextUtils.isEmpty(openB));
            }
            Float floatA = new Float(high);
            Float floatB = new Float(high1);
            return floatB.compareTo(floatA);
        } else {
            return 0;
        }
    }
}
