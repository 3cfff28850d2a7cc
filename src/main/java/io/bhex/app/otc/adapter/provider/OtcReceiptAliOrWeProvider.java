/*
 * Shows one payment channel as a swipeable list row for the receipt-channel adapter. The row has a
 * type icon, the account number, the real name, a QR code image loaded from the OTC API host, and
 * a visibility switch. Clicks on the switch, the row, the QR code and the delete button are
 * registered so the owning adapter's child-click handling gets them. That adapter is also set as
 * the row's swipe delegate. View type 1 routes rows to this provider.
 */
package io.bhex.app.otc.adapter.provider;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import io.bhex.app.R;
import io.bhex.app.otc.adapter.OtcReceiptChannelAdapter;
import io.bhex.app.otc.listener.AdapterItemClickListener;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.otc.bean.OtcOrderInfoResponse;
import io.bhex.sdk.otc.bean.OtcPaymentChannelBean;

public class OtcReceiptAliOrWeProvider extends BaseItemProvider<OtcPaymentChannelBean, BaseViewHolder> {

    private AdapterItemClickListener mItemClickListener;
    private final OtcReceiptChannelAdapter mOtcReceiptChannelAdapter;
    private String targetAccountId;
    private OtcOrderInfoResponse mOrderInfo;

    public OtcReceiptAliOrWeProvider(OtcReceiptChannelAdapter otcReceiptChannelAdapter, AdapterItemClickListener mItemClickListener){
        mOtcReceiptChannelAdapter = otcReceiptChannelAdapter;
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public void convert(BaseViewHolder helper, OtcPaymentChannelBean item, int position) {
        // Payment type 1 picks the Alipay icon; every other value falls through to the WeChat
        // icon.
        helper.setImageResource(R.id.icon, item.getPaymentType() == 1 ? R.mipmap.icon_pay_alipay : R.mipmap.icon_pay_wechat);
        helper.setText(R.id.account, item.getAccountNo());
        helper.setText(R.id.name, item.getRealName());

        ImageView imageView = helper.getView(R.id.qrcode);
        String qrcodeUrl = item.getQrcode();
        // The stored path is appended to the API base URL, so one leading slash is removed to
        // avoid a doubled separator; for example "/img/a.png" becomes "img/a.png". Empty values
        // are left unchanged.
        if(!TextUtils.isEmpty(qrcodeUrl) && qrcodeUrl.startsWith("/")){
            qrcodeUrl = qrcodeUrl.replaceFirst("/", "");
        }
        String str = UrlsConfig.API_OTC_URL + qrcodeUrl;
        // Both disk and memory caching are turned off, so each bind requests the image again
        // instead of showing a cached copy for the same URL.
        Glide.with(mContext).load(str)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE) //禁用磁盘缓存
                        .skipMemoryCache(true)) //跳过内存缓存
                .into(imageView);
        // A visible value of 0 draws the switch as on; any other value draws it off.
        helper.setBackgroundRes(R.id.toggleButton, item.getVisible() == 0 ? R.mipmap.icon_switch_button_on : R.mipmap.icon_switch_button_off);
        helper.addOnClickListener(R.id.toggleButton);
        helper.addOnClickListener(R.id.itemView);
        helper.addOnClickListener(R.id.qrcode);
        helper.addOnClickListener(R.id.item_delete);
        // The adapter is set as delegate on every bind because recycled rows may be bound to a
        // different item.
        BGASwipeItemLayout swipeItemLayout = helper.getView(R.id.item_root);
        swipeItemLayout.setDelegate(mOtcReceiptChannelAdapter);

    }

    @Override
    public void onClick(BaseViewHolder helper, OtcPaymentChannelBean data, int position) {
        super.onClick(helper, data, position);
    }

    @Override
    public int viewType() {
        // Must differ from the bank provider's type 0 so the multi-type adapter can tell the two
        // row kinds apart.
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.item_otc_receipt_channel_aliorwechat_layout;
    }

}
