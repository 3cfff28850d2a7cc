/*
 * Turns each point purchase entry into one row of the shared record layout: the package name, the
 * formatted creation time, the points received and the amount paid with its token.
 */
package io.bhex.app.point.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.utils.DateUtils;
import io.bhex.sdk.point.bean.PointBuyFlowResponse;

import java.util.List;

/**
 * 点卡购买记录: 套餐名、时间、得到的点数、支付的数量和币种
 */
public class PointBuyRecordAdapter extends BaseQuickAdapter<PointBuyFlowResponse.BuyFlowBean, BaseViewHolder> {

    public PointBuyRecordAdapter(List<PointBuyFlowResponse.BuyFlowBean> data) {
        super(R.layout.item_asset_record_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PointBuyFlowResponse.BuyFlowBean item) {
        helper.setText(R.id.record_type, item.pointPackName);
        helper.setText(R.id.record_time, DateUtils.getSimpleTimeFormat(item.createdAt, DateUtils.myyyyMMddhhmmBuyNoticeFormat));
        // The points received go through a localized format string rather than being shown as raw
        // text.
        helper.setText(R.id.record_change, mContext.getString(R.string.string_format_buy_num_pts, item.pointQuantity));
        // Amount and token id are joined with one space, e.g. amount 10 and token X give "10 X".
        helper.setText(R.id.record_total, item.amount + " " + item.tokenId);
    }
}
