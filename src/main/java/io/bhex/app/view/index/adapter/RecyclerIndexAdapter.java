/*
 * Binds each token's name and full name into a row. isCategory and getPositionForCategory work on
 * index letters from letterOf and compare neighbouring rows, so the letter groups are contiguous
 * only when the data is sorted by letter, as PinyinComparator does.
 */
package io.bhex.app.view.index.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.view.index.IndexView;
import io.bhex.sdk.quote.bean.QuoteTokensBean;

import java.util.List;

/**
 * 按首字母排好序的币种列表(币种名和全称); 每组首字母的第一行是这一组的开头
 */
public class RecyclerIndexAdapter extends BaseQuickAdapter<QuoteTokensBean.TokenItem, BaseViewHolder> {

    public RecyclerIndexAdapter(List<QuoteTokensBean.TokenItem> data) {
        super(R.layout.item_token_index_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuoteTokensBean.TokenItem item) {
        helper.setText(R.id.item_token_name, item.getTokenName());
        helper.setText(R.id.item_token_fullname, item.getTokenFullName());
    }

    /**
     * 这一行是否是它首字母组的第一行
     */
    public boolean isCategory(int position) {
        // A position outside the data returns false instead of throwing.
        if (position < 0 || position >= mData.size()) {
            return false;
        }
        return position == 0 || !letter(position).equals(letter(position - 1));
    }

    /**
     * 首字母为letter的第一行, 没有时为 -1
     */
    public int getPositionForCategory(char letter) {
        for (int i = 0; i < mData.size(); i++) {
            // This is a linear scan. The argument goes through letterOf too, so 'b' finds the "B"
            // rows and any non-letter finds the "#" rows.
            if (letter(i).equals(IndexView.letterOf(String.valueOf(letter)))) {
                return i;
            }
        }
        return -1;
    }

    private String letter(int position) {
        return IndexView.letterOf(mData.get(position).getFirstLetter());
    }
}
