/*
 * Checks BookListSort.sortMapByKey on order-book price keys. Keys must order by numeric value
 * rather than as text, with an empty key sorting first, and keys equal in value must merge into
 * one level. Runs under Robolectric with a plain Application.
 */
package io.bhex.app.trade.sort;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookListSortTest {

    @Test
    public void depthPricesSortByValueNotText() {
        Map<String, String> book = new HashMap<>();
        book.put("10", "a");
        book.put("9.5", "b");
        book.put("100.01", "c");
        book.put("", "d");
        Map<String, String> sorted = BookListSort.sortMapByKey(book);
        // As text the keys would order "10", "100.01", "9.5"; by value they order 9.5 < 10 <
        // 100.01, with "" ahead of all.
        assertEquals(Arrays.asList("", "9.5", "10", "100.01"), new ArrayList<>(sorted.keySet()));
    }

    @Test
    public void equalPricesCollapseToOneLevel() {
        Map<String, String> book = new HashMap<>();
        book.put("1.0", "x");
        book.put("1", "y");
        // "1.0" and "1" have the same value, so only one level remains; which entry survives is
        // not asserted.
        assertEquals(1, BookListSort.sortMapByKey(book).size());
    }
}
