/*
 * Renders a plain text chat message under view type 1. convert tints the avatar by account id,
 * anchors it to the start edge for the counterparty or the end edge otherwise, and shows the first
 * letter of the matching nickname. It then writes the message text and the formatted time. The
 * order info from the constructor supplies the counterparty id and both nicknames.
 */
package io.bhex.app.otc.adapter.provider;

import android.graphics.drawable.GradientDrawable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import io.bhex.app.R;
import io.bhex.app.otc.listener.OtcMsgItemClickListener;
import io.bhex.app.otc.utils.NickNameColorUtils;
import io.bhex.app.utils.DateUtils;
import io.bhex.sdk.otc.bean.OtcMessageResponse;
import io.bhex.sdk.otc.bean.OtcOrderInfoResponse;

public class OtcMsgTxtProvider extends BaseItemProvider<OtcMessageResponse.MessageBean, BaseViewHolder> {

    private OtcOrderInfoResponse mOrderInfo;
    private OtcMsgItemClickListener mItemClickListener;
    private String targetAccountId;

    /**
     * orderInfo must not be null; its target account id is cached for the sender check in convert.
     */
    public OtcMsgTxtProvider(OtcOrderInfoResponse orderInfo, OtcMsgItemClickListener itemClickListener) {
        mOrderInfo = orderInfo;
        mItemClickListener = itemClickListener;
        targetAccountId = orderInfo.getTargetAccountId();
    }

    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.item_otc_msg_txt_layout;
    }

    @Override
    public void convert(BaseViewHolder helper, final OtcMessageResponse.MessageBean item, int position) {
        TextView avatarView = helper.getView(R.id.avator);
        String accountId = item.getAccountId();
        if (!TextUtils.isEmpty(accountId)) {
            // Id modulo 10 selects the colour slot, e.g. "98762" gives 2; a non-numeric id throws
            // and an empty one keeps the old colour.
            int bgColorIndex = (int) (Long.valueOf(accountId) % 10L);
            ((GradientDrawable) ((TextView) helper.getView(R.id.avator)).getBackground()).setColor(NickNameColorUtils.getNickNameBgColor(bgColorIndex));
        }
        // Changed in place, then reassigned below so the view relayouts with the new anchor.
        ConstraintLayout.LayoutParams avatorParam = (ConstraintLayout.LayoutParams) avatarView.getLayoutParams();
        String userName = "";
        // Counterparty messages anchor to the start, all others (a null accountId too) to the
        // end.
        if (accountId != null && accountId.equals(targetAccountId)) {
            avatorParam.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            avatorParam.endToEnd = -1;
            userName = mOrderInfo.getTargetNickName();
        } else {
            avatorParam.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            // -1 clears the start constraint so a reused row anchors to one side only.
            avatorParam.startToStart = -1;
            userName = mOrderInfo.getNickName();
        }
        avatarView.setLayoutParams(avatorParam);

        // Only the first character, uppercased, is drawn as the avatar; an empty nickname leaves
        // the recycled letter.
        if (!TextUtils.isEmpty(userName)) {
            helper.setText(R.id.avator, userName.substring(0, 1).toUpperCase());
        }
        // The raw message is shown as is, with no template or path handling.
        helper.setText(R.id.content, item.getMessage());
        helper.setText(R.id.time, DateUtils.getSimpleTimeFormat(item.getCreateDate()));
    }

    @Override
    public void onClick(BaseViewHolder helper, OtcMessageResponse.MessageBean data, int position) {
        super.onClick(helper, data, position);
    }
}
