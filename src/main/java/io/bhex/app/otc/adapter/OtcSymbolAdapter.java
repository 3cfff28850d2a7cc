/*
 * Shows each token's name in the select layout it shares with OtcCurrencyAdapter. The name view is
 * the only child click target registered.
 */
package io.bhex.app.otc.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.sdk.otc.bean.OtcConfigResponse;

import java.util.List;

/**
 * 可发布广告的币种, 点选一行交给OnItemChildClickListener
 */
public class OtcSymbolAdapter extends BaseQuickAdapter<OtcConfigResponse.TokenBean, BaseViewHolder> {

    public OtcSymbolAdapter(List<OtcConfigResponse.TokenBean> data) {
        super(R.layout.item_otc_select_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OtcConfigResponse.TokenBean item) {
        // This row shows the token's name, while OtcCurrencyAdapter shows the currency's id.
        helper.setText(R.id.name, item.getTokenName());
        helper.addOnClickListener(R.id.name);
    }
}
