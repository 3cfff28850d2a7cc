/*
 * Compares price strings by their decimal value and copies a string map into one whose keys are
 * kept in ascending price order.
 */
package io.bhex.app.trade.sort;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class BookListSort implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        String s1,s2;
        // A null or empty string counts as "0". For example, "" against "0.5" gives -1. A
        // non-numeric string makes BigDecimal throw NumberFormatException.
        if (TextUtils.isEmpty(o1)) {
            s1 = "0";
        } else {
            s1 = o1;
        }
        if (TextUtils.isEmpty(o2)) {
            s2 = "0";
        } else {
            s2 = o2;
        }
        return new BigDecimal(s1).compareTo(new BigDecimal(s2));
    }

    public static Map<String,String> sortMapByKey(Map<String,String> map){
        // A null or empty map gives an empty TreeMap in natural string order.
        if(map == null || map.isEmpty()){
            return new TreeMap<>();
        }
        // Keys such as "1.0" and "1.00" compare equal here, so only one key survives and holds the
        // value put last.
        Map<String,String> sortedMap = new TreeMap<>(new BookListSort());
        sortedMap.putAll(map);
        return sortedMap;
    }
}
