/*
 * Turns each balance flow entry into one row of the shared record layout: the card name, the
 * creation time formatted by DateUtils, the points changed and the balance after the change.
 */
package io.bhex.app.point.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.utils.DateUtils;
import io.bhex.sdk.point.bean.PointBalanceFlowResponse;

import java.util.List;

/**
 * 点卡余额流水: 点卡名、时间、变动的点数、变动后的点数
 */
public class PointBalanceListAdapter extends BaseQuickAdapter<PointBalanceFlowResponse.BalanceFlowBean, BaseViewHolder> {

    public PointBalanceListAdapter(List<PointBalanceFlowResponse.BalanceFlowBean> data) {
        super(R.layout.item_asset_record_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PointBalanceFlowResponse.BalanceFlowBean item) {
        helper.setText(R.id.record_type, item.pointCardName);
        // createdAt goes straight to DateUtils.getSimpleTimeFormat with the buy notice pattern,
        // the same formatting the purchase record rows use.
        helper.setText(R.id.record_time, DateUtils.getSimpleTimeFormat(item.createdAt, DateUtils.myyyyMMddhhmmBuyNoticeFormat));
        helper.setText(R.id.record_change, item.changed);
        helper.setText(R.id.record_total, item.balance);
    }
}
