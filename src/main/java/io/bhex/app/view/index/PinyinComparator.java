/*
 * Orders tokens by their index letter from letterOf, with "#" after all letters, and then by token
 * name ignoring case.
 */
package io.bhex.app.view.index;

import io.bhex.sdk.quote.bean.QuoteTokensBean;

import java.util.Comparator;

/**
 * 按首字母(A-Z, 其他字符"#"排最后)再按币种名排序
 */
public class PinyinComparator implements Comparator<QuoteTokensBean.TokenItem> {

    @Override
    public int compare(QuoteTokensBean.TokenItem o1, QuoteTokensBean.TokenItem o2) {
        String l1 = IndexView.letterOf(o1.getFirstLetter());
        String l2 = IndexView.letterOf(o2.getFirstLetter());
        if (!l1.equals(l2)) {
            // For example, "#" against "A" returns 1, so the "#" token sorts after the "A" token.
            if (l1.equals("#")) {
                return 1;
            }
            if (l2.equals("#")) {
                return -1;
            }
            return l1.compareTo(l2);
        }
        // String.valueOf turns a null name into the text "null", so it is compared as that text
        // instead of throwing.
        return String.valueOf(o1.getTokenName()).compareToIgnoreCase(String.valueOf(o2.getTokenName()));
    }
}
