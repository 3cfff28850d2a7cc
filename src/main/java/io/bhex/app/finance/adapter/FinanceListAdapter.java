/*
 * Binds each finance product to one row via BaseQuickAdapter; the rate cell multiplies the
 * seven-day rate by 100, for example 0.0523 to 5.23, formats it to two decimals and appends a
 * percent sign.
 */
package io.bhex.app.finance.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.sdk.finance.bean.FinanceBean;

import java.util.List;

/**
 * 理财产品列表的一行: 产品名、币种和七日年化(小数, 显示为百分数); 点击整行(itemView)打开详情
 */
public class FinanceListAdapter extends BaseQuickAdapter<FinanceBean, BaseViewHolder> {

    public FinanceListAdapter(Context context, List<FinanceBean> data) {
        super(R.layout.item_finance_list_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FinanceBean item) {
        helper.setText(R.id.item_finance_name, item.getProductName());
        helper.setText(R.id.item_finance_token, item.getToken());
        helper.setText(R.id.item_finance_rate, NumberUtils.roundFormatDown(Double.valueOf(NumberUtils.mul(item.getSevenYearRate(), "100")), 2) + "%");
        // Registers the row as a child click, so taps reach the adapter's item-child click
        // listener rather than its item click listener.
        helper.addOnClickListener(R.id.itemView);
    }
}
