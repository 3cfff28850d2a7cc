/*
 * Fills one OTC ad row: nickname, price with the fiat id, remaining quantity with the token id,
 * and the single-order limit. The quantity and limit use formatted string resources, whose
 * placeholders must match the order of the arguments passed here.
 */
package io.bhex.app.otc.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.sdk.otc.bean.OtcListResponse;

import java.util.List;

/**
 * OTC页的广告: 广告主、价格、剩余数量和单笔限额
 */
public class OtcItemAdapter extends BaseQuickAdapter<OtcListResponse.OtcItemBean, BaseViewHolder> {

    public OtcItemAdapter(List<OtcListResponse.OtcItemBean> data) {
        super(R.layout.item_otc_ad_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OtcListResponse.OtcItemBean item) {
        helper.setText(R.id.user_name, item.getNickName());
        helper.setText(R.id.price, item.getPrice() + " " + item.getCurrencyId());
        helper.setText(R.id.quantity, mContext.getString(R.string.string_otc_item_quantity, item.getLastQuantity(), item.getTokenId()));
        // Example: min 100 and max 5000 are passed, in that order, before the currency id,
        // matching the three placeholders of string_otc_item_limit.
        helper.setText(R.id.limit, mContext.getString(R.string.string_otc_item_limit, item.getMinAmount(), item.getMaxAmount(), item.getCurrencyId()));
        // 卖币广告(1)上用户买入, 买币广告上用户卖出
        helper.setText(R.id.action, mContext.getString(item.getSide() == 1 ? R.string.string_otc_buy : R.string.string_otc_sell));
    }
}
