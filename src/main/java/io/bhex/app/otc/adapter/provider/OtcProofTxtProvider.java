/*
 * Renders a proof text entry under view type 101 in the same layout as a plain chat text. convert
 * colours the avatar from the account id, anchors it to the start edge for the counterparty and to
 * the end edge for everyone else, and sets the matching nickname initial. It then fills in the
 * message body and its time.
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

public class OtcProofTxtProvider extends BaseItemProvider<OtcMessageResponse.MessageBean, BaseViewHolder> {

    private OtcOrderInfoResponse mOrderInfo;
    private OtcMsgItemClickListener mItemClickListener;
    private String targetAccountId;

    /**
     * Requires a non-null orderInfo; its target account id is kept for the per-row sender
     * comparison.
     */
    public OtcProofTxtProvider(OtcOrderInfoResponse orderInfo, OtcMsgItemClickListener itemClickListener) {
        mOrderInfo = orderInfo;
        mItemClickListener = itemClickListener;
        targetAccountId = orderInfo.getTargetAccountId();
    }

    @Override
    public int viewType() {
        return 101;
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
            // Colour index is id mod 10, e.g. "2003" yields 3; non-numeric ids throw, empty ids
            // keep the reused colour.
            int bgColorIndex = (int) (Long.valueOf(accountId) % 10L);
            ((GradientDrawable) ((TextView) helper.getView(R.id.avator)).getBackground()).setColor(NickNameColorUtils.getNickNameBgColor(bgColorIndex));
        }
        // The same params object is changed and then set back so the anchor change is applied.
        ConstraintLayout.LayoutParams avatorParam = (ConstraintLayout.LayoutParams) avatarView.getLayoutParams();
        String userName = "";
        // A null accountId goes to the end side; counterparty text goes to the start side, others
        // to the end side.
        if (accountId != null && accountId.equals(targetAccountId)) {
            avatorParam.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            avatorParam.endToEnd = -1;
            userName = mOrderInfo.getTargetNickName();
        } else {
            avatorParam.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            // Clearing the start anchor with -1 keeps a reused row from being tied to both sides.
            avatorParam.startToStart = -1;
            userName = mOrderInfo.getNickName();
        }
        avatarView.setLayoutParams(avatorParam);

        // Writes the uppercased first letter of the nickname; an empty nickname leaves the earlier
        // letter.
        if (!TextUtils.isEmpty(userName)) {
            helper.setText(R.id.avator, userName.substring(0, 1).toUpperCase());
        }
        // Message text is displayed unchanged.
        helper.setText(R.id.content, item.getMessage());
        helper.setText(R.id.time, DateUtils.getSimpleTimeFormat(item.getCreateDate()));
    }

    @Override
    public void onClick(BaseViewHolder helper, OtcMessageResponse.MessageBean data, int position) {
        super.onClick(helper, data, position);
    }
}
