/*
 * Shows each point card balance entry as one row, with the card name in the type view and the
 * balance in the change view of the shared record layout.
 */
package io.bhex.app.point.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.sdk.point.bean.PointCardBalanceListResponse;

import java.util.List;

/**
 * 我的点卡: 点卡名和点数
 */
public class MyPointBalanceListAdapter extends BaseQuickAdapter<PointCardBalanceListResponse.BalanceBean, BaseViewHolder> {

    public MyPointBalanceListAdapter(List<PointCardBalanceListResponse.BalanceBean> data) {
        super(R.layout.item_asset_record_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PointCardBalanceListResponse.BalanceBean item) {
        helper.setText(R.id.record_type, item.pointCardName);
        // The time and total views of that layout are never set by this adapter.
        helper.setText(R.id.record_change, item.balance);
    }
}
