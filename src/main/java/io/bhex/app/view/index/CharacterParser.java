/*
 * A lazily created singleton that turns Chinese characters into unaccented Latin letters with an
 * ICU transliterator. The transliterator is built on the first non-empty call and reused after
 * that.
 */
package io.bhex.app.view.index;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音(用于按首字母排序和索引); 其他字符原样保留
 */
public class CharacterParser {

    private static CharacterParser instance;
    private Transliterator transliterator;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * 一段文字的拼音(无声调); null或空串返回""
     */
    public String getSelling(String chs) {
        if (chs == null || chs.isEmpty()) {
            return "";
        }
        if (transliterator == null) {
            // "Han-Latin" gives pinyin with tone marks, and "Latin-ASCII" then strips them to
            // plain ASCII; characters that are not Han pass through unchanged.
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(chs);
    }
}
