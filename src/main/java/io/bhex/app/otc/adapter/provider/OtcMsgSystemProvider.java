/*
 * Renders system notices in a chat list under view type 0. The constructor loads a map from
 * message code to template text once. convert looks up the template for the item's code, fills in
 * the order amount and writes it with the time. For six proof-related codes it shows an
 * upload-proof button and registers it as a child click.
 */
package io.bhex.app.otc.adapter.provider;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import io.bhex.app.R;
import io.bhex.app.otc.listener.OtcMsgItemClickListener;
import io.bhex.app.otc.utils.OtcSysMsgRes;
import io.bhex.app.utils.DateUtils;
import io.bhex.sdk.otc.bean.OtcMessageResponse;
import io.bhex.sdk.otc.bean.OtcOrderInfoResponse;

import java.util.HashMap;

public class OtcMsgSystemProvider extends BaseItemProvider<OtcMessageResponse.MessageBean, BaseViewHolder> {

    private OtcOrderInfoResponse mOrderInfo;
    private OtcMsgItemClickListener mItemClickListener;
    private String targetAccountId;
    private HashMap<Integer, String> msgRes;

    public OtcMsgSystemProvider(Context context, OtcOrderInfoResponse orderInfo, OtcMsgItemClickListener itemClickListener) {
        mOrderInfo = orderInfo;
        mItemClickListener = itemClickListener;
        targetAccountId = orderInfo.getTargetAccountId();
        // The template map is built once per provider from the given context and reused for every
        // row.
        msgRes = OtcSysMsgRes.initMsgRes(context);
    }

    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.item_otc_msg_system_layout;
    }

    @Override
    public void convert(BaseViewHolder helper, final OtcMessageResponse.MessageBean item, int position) {
        int code = item.getMsgCode();

        // A code missing from the map yields null, so the content text is not set and keeps the
        // recycled value.
        String content = msgRes.get(code);
        if (!TextUtils.isEmpty(content)) {
            // The amount is quantity and token joined with no space, e.g. 10 and "USDT" become
            // "10USDT".
            content = content.replaceAll("%amount%", mOrderInfo.getQuantity() + mOrderInfo.getTokenId());
            helper.setText(R.id.content, content);
        }

        helper.setText(R.id.time, DateUtils.getSimpleTimeFormat(item.getCreateDate()));

        // setGone(id, true) makes the button visible, so only these codes show it and wire its
        // click; every other code hides it.
        if (code == 1030 || code == 1031 || code == 2030 || code == 2031 ||code == 3030 ||code == 3031 ) {
            helper.setGone(R.id.uploadProof, true);
            helper.addOnClickListener(R.id.uploadProof);
        } else {
            helper.setGone(R.id.uploadProof, false);
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, OtcMessageResponse.MessageBean data, int position) {
        super.onClick(helper, data, position);
    }
}
