/*
 * Lists the point card packages for sale, one row each with the package name and a localized line
 * of point quantity, price and token; taps are reported as child clicks.
 */
package io.bhex.app.point.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.sdk.point.bean.AppPointCardListResponse;

import java.util.List;

/**
 * 点卡套餐: 名称、点数和价格; 整行(content)和购买按钮(btn_buy)交给OnItemChildClickListener
 */
public class PointCardTypeListAdapter extends BaseQuickAdapter<AppPointCardListResponse.PointCardTypeBean, BaseViewHolder> {

    public PointCardTypeListAdapter(List<AppPointCardListResponse.PointCardTypeBean> data) {
        super(R.layout.item_pointcard_type_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppPointCardListResponse.PointCardTypeBean item) {
        helper.setText(R.id.point_pack_name, item.name);
        helper.setText(R.id.point_pack_price, mContext.getString(R.string.string_format_unit_price, item.pointQuantity, item.price, item.tokenId));
        // Registering both views sends their taps to the adapter's OnItemChildClickListener, where
        // the view id tells a row tap from a buy tap.
        helper.addOnClickListener(R.id.content).addOnClickListener(R.id.btn_buy);
    }
}
