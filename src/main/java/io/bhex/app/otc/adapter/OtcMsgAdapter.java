/*
 * Renders an order's chat messages. Each message's type number is used directly as its row view
 * type, so every type the server sends needs a registered provider with that same view type. The
 * context, order info and listener are stored before finishInitialize because registerItemProvider
 * runs from it and passes them to the providers; stored afterwards, they would still be null at
 * that point.
 */
package io.bhex.app.otc.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import io.bhex.app.otc.adapter.provider.OtcMsgImageProvider;
import io.bhex.app.otc.adapter.provider.OtcMsgSystemProvider;
import io.bhex.app.otc.adapter.provider.OtcMsgTxtProvider;
import io.bhex.app.otc.listener.OtcMsgItemClickListener;
import io.bhex.sdk.otc.bean.OtcMessageResponse;
import io.bhex.sdk.otc.bean.OtcOrderInfoResponse;

import java.util.List;

/**
 * 订单的聊天: 系统、文字、图片消息各由一个provider显示, 视图类型即消息类型
 */
public class OtcMsgAdapter extends MultipleItemRvAdapter<OtcMessageResponse.MessageBean, BaseViewHolder> {

    private final Context mContext;
    private final OtcOrderInfoResponse mOrderInfo;
    private final OtcMsgItemClickListener mListener;

    public OtcMsgAdapter(Context context, List<OtcMessageResponse.MessageBean> data, OtcOrderInfoResponse orderInfo, OtcMsgItemClickListener listener) {
        super(data);
        mContext = context;
        mOrderInfo = orderInfo;
        mListener = listener;
        finishInitialize();
    }

    @Override
    protected int getViewType(OtcMessageResponse.MessageBean bean) {
        // No mapping is applied, so a type number with no matching provider has no row layout to
        // use.
        return bean.getMsgType();
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new OtcMsgSystemProvider(mContext, mOrderInfo, mListener));
        mProviderDelegate.registerProvider(new OtcMsgTxtProvider(mOrderInfo, mListener));
        mProviderDelegate.registerProvider(new OtcMsgImageProvider(mOrderInfo, mListener));
    }
}
