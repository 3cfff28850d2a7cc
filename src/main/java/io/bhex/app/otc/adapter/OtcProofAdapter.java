/*
 * Shows an order's proof records, reusing chat message beans but reducing their types to two rows.
 * Image messages get 102 and every other type gets 101. Both providers receive the order info and
 * null for the click listener.
 */
package io.bhex.app.otc.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import io.bhex.app.otc.adapter.provider.OtcProofImageProvider;
import io.bhex.app.otc.adapter.provider.OtcProofTxtProvider;
import io.bhex.sdk.otc.OtcMessageApi;
import io.bhex.sdk.otc.bean.OtcMessageResponse;
import io.bhex.sdk.otc.bean.OtcOrderInfoResponse;

import java.util.List;

/**
 * 订单的凭证记录: 说明文字(101)和图片(102)
 */
public class OtcProofAdapter extends MultipleItemRvAdapter<OtcMessageResponse.MessageBean, BaseViewHolder> {

    private final OtcOrderInfoResponse mOrderInfo;

    public OtcProofAdapter(List<OtcMessageResponse.MessageBean> data, OtcOrderInfoResponse orderInfo) {
        super(data);
        mOrderInfo = orderInfo;
        finishInitialize();
    }

    @Override
    protected int getViewType(OtcMessageResponse.MessageBean bean) {
        // The values 101 and 102 must equal the view types the text and image providers report.
        // For example, an image message maps to 102 and is bound by OtcProofImageProvider.
        return bean.getMsgType() == OtcMessageApi.MSG_TYPE_IMAGE ? 102 : 101;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new OtcProofTxtProvider(mOrderInfo, null));
        mProviderDelegate.registerProvider(new OtcProofImageProvider(mOrderInfo, null));
    }
}
