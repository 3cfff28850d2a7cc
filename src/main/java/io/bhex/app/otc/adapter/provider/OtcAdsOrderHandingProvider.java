/*
 * Binds one advertisement into an active-list row under view type 0, filling the same fields as
 * the completed row in a layout with modify and delete buttons. convert writes the side, quantity,
 * time, remaining over total, limit range, price or premium, order counts and fee. It then
 * registers both buttons as child clicks, so the owning adapter's child-click listener receives
 * the taps.
 */
package io.bhex.app.otc.adapter.provider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import io.bhex.app.R;
import io.bhex.app.utils.DateUtils;
import io.bhex.sdk.otc.bean.OtcAdsListResponse;

public class OtcAdsOrderHandingProvider extends BaseItemProvider<OtcAdsListResponse.AdBean, BaseViewHolder> {

    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.item_otc_ads_order_list_layout;
    }

    @Override
    public void convert(BaseViewHolder helper, final OtcAdsListResponse.AdBean item, int position) {
        // Side 0 maps to the buy label, every other value to sell.
        helper.setText(R.id.order_type,
                item.getSide() == 0 ? mContext.getResources().getString(R.string.string_otc_buy)
                        : mContext.getResources().getString(R.string.string_otc_sell));
        helper.setText(R.id.order_quantity, item.getQuantity() + " " + item.getTokenId());
        helper.setText(R.id.order_time, DateUtils.getSimpleTimeFormat(item.getCreateDate()));

        helper.setText(R.id.amount, item.getLastQuantity() + "/" + item.getQuantity());
        helper.setText(R.id.limitAmount, item.getMinAmount() + "-" + item.getMaxAmount() + " " + item.getCurrencyId());

        // Price type 0 gives "price currency"; other types give "premium%".
        helper.setText(R.id.unitPrice, item.getPriceType() == 0 ? item.getPrice() + " " + item.getCurrencyId() : item.getPremium() + "%");

        helper.setText(R.id.order, item.getFinishNum() + "/" + item.getOrderNum());
        helper.setText(R.id.orderFee, item.getFee() + " " + item.getTokenId());

        // These registrations are what route button taps to the adapter; without them the buttons
        // do nothing.
        helper.addOnClickListener(R.id.btn_modify);
        helper.addOnClickListener(R.id.btn_delete);
    }
}
