/*
 * Shows each fiat currency's id as the row text, in the same select layout that OtcSymbolAdapter
 * uses for tokens.
 */
package io.bhex.app.otc.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.sdk.otc.bean.OtcConfigResponse;

import java.util.List;

/**
 * 可发布广告的法币, 点选一行交给OnItemChildClickListener
 */
public class OtcCurrencyAdapter extends BaseQuickAdapter<OtcConfigResponse.CurrencyBean, BaseViewHolder> {

    public OtcCurrencyAdapter(List<OtcConfigResponse.CurrencyBean> data) {
        super(R.layout.item_otc_select_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OtcConfigResponse.CurrencyBean item) {
        helper.setText(R.id.name, item.getCurrencyId());
        // Registering the name view is what sends a tap to the caller's child click listener;
        // without it the rows could not be selected.
        helper.addOnClickListener(R.id.name);
    }
}
