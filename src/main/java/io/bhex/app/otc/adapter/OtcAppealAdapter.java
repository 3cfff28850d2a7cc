/*
 * Shows each appeal type's theme as a one-line row. The text view is registered as a child click
 * target, so the caller receives the selection through the adapter's item child click listener,
 * not its item click listener.
 */
package io.bhex.app.otc.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.otc.bean.AppealTypeBean;

import java.util.List;

/**
 * 申诉类型的弹出列表
 */
public class OtcAppealAdapter extends BaseQuickAdapter<AppealTypeBean, BaseViewHolder> {

    public OtcAppealAdapter(List<AppealTypeBean> data) {
        super(R.layout.item_otc_appeal_type_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppealTypeBean item) {
        helper.setText(R.id.itemName, item.getAppealTheme());
        helper.addOnClickListener(R.id.itemName);
    }
}
