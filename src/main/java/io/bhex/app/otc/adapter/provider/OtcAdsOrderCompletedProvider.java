/*
 * Binds one advertisement into a completed-list row for a multi-type list adapter, registered
 * under view type 1 with its own layout. convert writes the side label, total quantity, creation
 * time, remaining over total quantity, the min-max limit, the price or premium, finished over
 * total orders and the fee. It then picks a status label from the numeric status. No child clicks
 * are registered, so these rows expose no modify or delete actions.
 */
package io.bhex.app.otc.adapter.provider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import io.bhex.app.R;
import io.bhex.app.utils.DateUtils;
import io.bhex.sdk.otc.bean.OtcAdsListResponse;

public class OtcAdsOrderCompletedProvider extends BaseItemProvider<OtcAdsListResponse.AdBean, BaseViewHolder> {

    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.item_otc_ads_order_completed_list_layout;
    }

    @Override
    public void convert(final BaseViewHolder helper, final OtcAdsListResponse.AdBean item, int position) {
        // Side 0 shows the buy label; any other side value shows the sell label.
        helper.setText(R.id.order_type,
                item.getSide() == 0 ? mContext.getResources().getString(R.string.string_otc_buy)
                        : mContext.getResources().getString(R.string.string_otc_sell));
        helper.setText(R.id.order_quantity, item.getQuantity() + " " + item.getTokenId());
        helper.setText(R.id.order_time, DateUtils.getSimpleTimeFormat(item.getCreateDate()));

        helper.setText(R.id.amount, item.getLastQuantity() + "/" + item.getQuantity());
        helper.setText(R.id.limitAmount, item.getMinAmount() + "-" + item.getMaxAmount() + " " + item.getCurrencyId());

        // Price type 0 shows the fixed price with its currency, e.g. "6.9 CNY"; any other type
        // shows the premium with a percent sign, e.g. 2 becomes "2%".
        helper.setText(R.id.unitPrice, item.getPriceType() == 0 ? item.getPrice() + " " + item.getCurrencyId() : item.getPremium() + "%");

        helper.setText(R.id.order, item.getFinishNum() + "/" + item.getOrderNum());
        helper.setText(R.id.orderFee, item.getFee() + " " + item.getTokenId());

        int status = item.getStatus();

        // Only status 20 (offline) and 30 (completed) set text; any other status leaves whatever
        // the recycled view last showed.
        switch (status){
            case 20:
                helper.setText(R.id.status, mContext.getResources().getString(R.string.string_otc_offline));
                break;
            case 30:
                helper.setText(R.id.status, mContext.getResources().getString(R.string.string_otc_ad_completed));
                break;
        }
    }
}
