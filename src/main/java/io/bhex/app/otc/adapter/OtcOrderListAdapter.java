/*
 * Binds one OTC order per row: side and token, status text, a summary of quantity, price and
 * amount, and the creation time. The status text comes from OtcOrderActivity.statusText, so this
 * list and that activity word a status the same way.
 */
package io.bhex.app.otc.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.otc.ui.OtcOrderActivity;
import io.bhex.app.utils.DateUtils;
import io.bhex.sdk.otc.bean.OtcOrderInfoResponse;

import java.util.List;

/**
 * 我的OTC订单: 方向和币种、状态、数量价格金额、时间
 */
public class OtcOrderListAdapter extends BaseQuickAdapter<OtcOrderInfoResponse, BaseViewHolder> {

    public OtcOrderListAdapter(List<OtcOrderInfoResponse> data) {
        super(R.layout.item_otc_order_list_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OtcOrderInfoResponse item) {
        // Side 0 reads as buy and any other value as sell. This differs from OtcItemAdapter, where
        // the label is the user's action against an ad's side.
        helper.setText(R.id.order_type, mContext.getString(item.getSide() == 0 ? R.string.string_otc_buy : R.string.string_otc_sell) + " " + item.getTokenId());
        helper.setText(R.id.order_status, OtcOrderActivity.statusText(mContext, item.getStatus()));
        // The currency id is passed twice, once after the price and once after the amount, to fill
        // the six placeholders in order.
        helper.setText(R.id.order_info, mContext.getString(R.string.string_otc_order_info, item.getQuantity(), item.getTokenId(),
                item.getPrice(), item.getCurrencyId(), item.getAmount(), item.getCurrencyId()));
        helper.setText(R.id.order_time, DateUtils.getSimpleTimeFormat(item.getCreateDate()));
    }
}
