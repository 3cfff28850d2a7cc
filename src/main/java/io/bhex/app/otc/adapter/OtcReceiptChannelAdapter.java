/*
 * Lists the user's payment channels, with bank cards on one row type and all other channels on
 * another; each row can be swiped open. The adapter passes itself to both providers as the swipe
 * delegate and tracks the one open row in mOpened. Starting to open another row closes the
 * previous one with an animation. mBankMap and the click listener are passed through to the
 * providers unchanged.
 */
package io.bhex.app.otc.adapter;

import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import io.bhex.app.otc.adapter.provider.OtcReceiptAliOrWeProvider;
import io.bhex.app.otc.adapter.provider.OtcReceiptUnionProvider;
import io.bhex.app.otc.listener.AdapterItemClickListener;
import io.bhex.sdk.otc.bean.OtcConfigResponse;
import io.bhex.sdk.otc.bean.OtcPaymentChannelBean;

import java.util.HashMap;
import java.util.List;

/**
 * 收款方式: 银行卡(类型0)和支付宝或微信(类型1); 左滑露出删除, 同时只开一行
 */
public class OtcReceiptChannelAdapter extends MultipleItemRvAdapter<OtcPaymentChannelBean, BaseViewHolder>
        implements BGASwipeItemLayout.BGASwipeItemLayoutDelegate {

    private final HashMap<String, OtcConfigResponse.BankBean> mBankMap;
    private final AdapterItemClickListener mItemClickListener;
    /**
     * The row currently swiped open, or null when none is open.
     */
    private BGASwipeItemLayout mOpened;

    public OtcReceiptChannelAdapter(List<OtcPaymentChannelBean> data, HashMap<String, OtcConfigResponse.BankBean> bankMap,
                                    AdapterItemClickListener listener) {
        super(data);
        mBankMap = bankMap;
        mItemClickListener = listener;
        finishInitialize();
    }

    @Override
    protected int getViewType(OtcPaymentChannelBean channel) {
        // Payment type 0 maps to the bank row (type 0); any other value, including an unexpected
        // one, maps to type 1.
        return channel.getPaymentType() == 0 ? 0 : 1;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new OtcReceiptUnionProvider(this, mBankMap, mItemClickListener));
        mProviderDelegate.registerProvider(new OtcReceiptAliOrWeProvider(this, mItemClickListener));
    }

    @Override
    public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout) {
        mOpened = swipeItemLayout;
    }

    @Override
    public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout) {
        // The identity check keeps a late close from an older row from clearing a newer one.
        // Example: A is open and the user starts opening B. A is told to close, and B's open sets
        // mOpened to B. When A's close arrives later, A is not B, so B stays tracked.
        if (mOpened == swipeItemLayout) {
            mOpened = null;
        }
    }

    @Override
    public void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout) {
        // Nothing closes when the row being opened is already the tracked one, for example a row
        // that is swiped again while open.
        if (mOpened != null && mOpened != swipeItemLayout) {
            mOpened.closeWithAnim();
        }
    }
}
