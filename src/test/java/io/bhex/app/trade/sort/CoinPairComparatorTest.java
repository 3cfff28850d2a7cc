/*
 * Sorts small lists of CoinPairBean with CoinPairComparator and checks the resulting order of ids.
 * pair() builds a bean that gets a QuoteBean only when at least one of open, close and volume is
 * non-null. sorted() sorts a copy of the beans and returns their ids in order.
 */
package io.bhex.app.trade.sort;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.QuoteBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The market list's sort rules: change by percentage, price and volume by value, and pairs
 * lacking a needed value go last (those without a quote at all after the others).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoinPairComparatorTest {

    private static CoinPairBean pair(String id, String open, String close, String volume) {
        CoinPairBean bean = new CoinPairBean();
        bean.setSymbolId(id);
        // When all three values are null the bean gets no quote at all, as pair "B" does below.
        if (open != null || close != null || volume != null) {
            QuoteBean quote = new QuoteBean();
            quote.setOpen(open);
            quote.setClose(close);
            quote.setVolume(volume);
            bean.setQuote(quote);
        }
        return bean;
    }

    private static List<String> sorted(int sortType, CoinPairBean... pairs) {
        // The pairs are copied into a fresh list, so sorting never touches the varargs array.
        List<CoinPairBean> list = new ArrayList<>(Arrays.asList(pairs));
        Collections.sort(list, new CoinPairComparator(sortType));
        List<String> ids = new ArrayList<>();
        for (CoinPairBean bean : list) {
            ids.add(bean.getSymbolId());
        }
        return ids;
    }

    @Test
    public void changeSortsByPercentageNotByAmount() {
        // A rises by 10 on 100, which is 10%; B by 2 on 10, which is 20%. So B leads A despite the
        // smaller amount, and C's fall comes last.
        CoinPairBean tenPercent = pair("A", "100", "110", "1");
        CoinPairBean twentyPercent = pair("B", "10", "12", "1");
        CoinPairBean fall = pair("C", "10", "9", "1");
        assertEquals(Arrays.asList("B", "A", "C"),
                sorted(CoinPairComparator.SORT_TYPE_CHANGE_DESC, tenPercent, fall, twentyPercent));
        assertEquals(Arrays.asList("C", "A", "B"),
                sorted(CoinPairComparator.SORT_TYPE_CHANGE_ASC, tenPercent, twentyPercent, fall));
    }

    @Test
    public void priceAndVolumeSortByValueNotText() {
        // As text "9.5" sorts after "100.01", but by value 9.5 < 10 < 100.01. That is why the
        // price order is A, B, C and the volume order is B (9.5), C (10), A (100.01).
        CoinPairBean a = pair("A", "1", "9.5", "100.01");
        CoinPairBean b = pair("B", "1", "10", "9.5");
        CoinPairBean c = pair("C", "1", "100.01", "10");
        assertEquals(Arrays.asList("A", "B", "C"), sorted(CoinPairComparator.SORT_TYPE_PRICE_ASC, c, a, b));
        assertEquals(Arrays.asList("C", "B", "A"), sorted(CoinPairComparator.SORT_TYPE_PRICE_DESC, a, c, b));
        assertEquals(Arrays.asList("B", "C", "A"), sorted(CoinPairComparator.SORT_TYPE_VOL_ASC, a, b, c));
        assertEquals(Arrays.asList("A", "C", "B"), sorted(CoinPairComparator.SORT_TYPE_VOL_DESC, b, c, a));
    }

    @Test
    public void pairsLackingTheSortedValueGoLast() {
        CoinPairBean quoted = pair("A", "10", "12", "5");
        CoinPairBean higher = pair("F", "10", "15", "5");
        // C's empty open leaves no change to compute, so C follows the quoted pairs. B has no
        // quote at all and comes last.
        assertEquals(Arrays.asList("F", "A", "C", "B"), sorted(CoinPairComparator.SORT_TYPE_CHANGE_DESC,
                quoted, pair("B", null, null, null), pair("C", "", "11", "5"), higher));
        // D's empty volume puts it after A even in ascending order.
        assertEquals(Arrays.asList("A", "D"), sorted(CoinPairComparator.SORT_TYPE_VOL_ASC, pair("D", "10", "11", ""), quoted));
        // An unknown sort type (99) compares any two pairs as equal.
        assertEquals(0, new CoinPairComparator(99).compare(quoted, pair("E", "1", "2", "3")));
    }
}
