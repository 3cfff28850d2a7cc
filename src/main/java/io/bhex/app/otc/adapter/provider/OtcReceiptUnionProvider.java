/*
 * Shows one bank-card payment channel as a swipeable list row for the receipt-channel adapter,
 * under view type 0. The bank name comes from the channel unless the OTC config's bank map has a
 * non-empty display name for it. The row also shows the account number, the real name and a
 * visibility switch. Clicks on the switch, the row and the delete button go to the adapter, which
 * is also set as the swipe delegate.
 */
package io.bhex.app.otc.adapter.provider;

import android.text.TextUtils;

import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import io.bhex.app.R;
import io.bhex.app.otc.adapter.OtcReceiptChannelAdapter;
import io.bhex.app.otc.listener.AdapterItemClickListener;
import io.bhex.sdk.otc.bean.OtcConfigResponse;
import io.bhex.sdk.otc.bean.OtcOrderInfoResponse;
import io.bhex.sdk.otc.bean.OtcPaymentChannelBean;

import java.util.HashMap;

public class OtcReceiptUnionProvider extends BaseItemProvider<OtcPaymentChannelBean, BaseViewHolder> {
    private final OtcReceiptChannelAdapter mOtcReceiptChannelAdapter;

    private AdapterItemClickListener mItemClickListener;
    private String targetAccountId;

    /**
     * Maps a bank name to its config entry; it may be null, and then the raw name is always shown.
     */
    private final HashMap<String, OtcConfigResponse.BankBean> mBankMap;
    private OtcOrderInfoResponse mOrderInfo;

    public OtcReceiptUnionProvider(OtcReceiptChannelAdapter otcReceiptChannelAdapter, HashMap<String, OtcConfigResponse.BankBean> bankMap, AdapterItemClickListener mItemClickListener){
        mOtcReceiptChannelAdapter = otcReceiptChannelAdapter;
        this.mItemClickListener = mItemClickListener;
        mBankMap = bankMap;
    }

    @Override
    public void convert(BaseViewHolder helper, OtcPaymentChannelBean item, int position) {
        String bankName = item.getBankName();
        // The raw name is set first as a fallback. It is replaced only when the map has an entry
        // keyed by that exact name whose name is non-empty; for example, key "ABC" mapping to a
        // bean named "Agri Bank" shows "Agri Bank".
        helper.setText(R.id.bankname, bankName);
        if(mBankMap != null){
            OtcConfigResponse.BankBean bankBean = mBankMap.get(bankName);
            if(bankBean != null){
                String name = bankBean.getName();
                if(!TextUtils.isEmpty(name)){
                    helper.setText(R.id.bankname, name);
                }
            }
        }
        helper.setText(R.id.bank_no, item.getAccountNo());
        helper.setText(R.id.name, item.getRealName());
        // A visible value of 0 shows the switch as on; any other value shows it off.
        helper.setBackgroundRes(R.id.toggleButton, item.getVisible() == 0 ? R.mipmap.icon_switch_button_on : R.mipmap.icon_switch_button_off);
        helper.addOnClickListener(R.id.toggleButton);
        helper.addOnClickListener(R.id.itemView);
        // Unlike the Alipay/WeChat row, no QR code click is registered here.
        helper.addOnClickListener(R.id.item_delete);
        BGASwipeItemLayout swipeItemLayout = helper.getView(R.id.item_root);
        swipeItemLayout.setDelegate(mOtcReceiptChannelAdapter);

    }

    @Override
    public int viewType() {
        // Type 0 routes bank rows here; the Alipay/WeChat provider uses 1.
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.item_otc_receipt_channel_bank_layout;
    }

}
