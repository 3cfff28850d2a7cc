/*
 * Shows a proof image in the chat list under view type 102, reusing the chat image layout. convert
 * sets the avatar colour, side and initial from the sender, loads the picture from the OTC API
 * base plus the message path, and writes the time. A tap rebuilds that URL and opens it through a
 * private showPicBrowser in a full-screen zoomable viewer with download. Nicknames and the
 * counterparty id all come from the order info given at construction.
 */
package io.bhex.app.otc.adapter.provider;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.bean.ImageInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import io.bhex.app.R;
import io.bhex.app.otc.listener.OtcMsgItemClickListener;
import io.bhex.app.otc.utils.NickNameColorUtils;
import io.bhex.app.utils.DateUtils;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.otc.bean.OtcMessageResponse;
import io.bhex.sdk.otc.bean.OtcOrderInfoResponse;

import java.util.ArrayList;
import java.util.List;

public class OtcProofImageProvider extends BaseItemProvider<OtcMessageResponse.MessageBean, BaseViewHolder> {

    private OtcOrderInfoResponse mOrderInfo;
    private OtcMsgItemClickListener mItemClickListener;
    private String targetAccountId;

    /**
     * A null orderInfo would fail here; the counterparty id is stored once for all rows.
     */
    public OtcProofImageProvider(OtcOrderInfoResponse orderInfo, OtcMsgItemClickListener itemClickListener) {
        mOrderInfo = orderInfo;
        mItemClickListener = itemClickListener;
        targetAccountId = orderInfo.getTargetAccountId();
    }

    @Override
    public int viewType() {
        return 102;
    }

    @Override
    public int layout() {
        return R.layout.item_otc_msg_image_layout;
    }

    @Override
    public void convert(BaseViewHolder helper, final OtcMessageResponse.MessageBean item, int position) {
        TextView avatarView = helper.getView(R.id.avator);
        String accountId = item.getAccountId();
        if (!TextUtils.isEmpty(accountId)) {
            // Ten colour slots chosen by id modulo 10, e.g. "40017" selects slot 7; an id that is
            // not a number throws NumberFormatException, and an empty one skips tinting.
            int bgColorIndex = (int) (Long.valueOf(accountId) % 10L);
            ((GradientDrawable) ((TextView) helper.getView(R.id.avator)).getBackground()).setColor(NickNameColorUtils.getNickNameBgColor(bgColorIndex));
        }
        // Edited directly and written back after the branch so the new constraint applies.
        ConstraintLayout.LayoutParams avatorParam = (ConstraintLayout.LayoutParams) avatarView.getLayoutParams();
        String userName = "";
        // The counterparty is drawn at the start edge, everyone else (a null accountId too) at the
        // end.
        if (accountId != null && accountId.equals(targetAccountId)) {
            avatorParam.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            // -1 removes the end anchor so the avatar is not constrained to both edges after
            // recycling.
            avatorParam.endToEnd = -1;
            userName = mOrderInfo.getTargetNickName();
        } else {
            avatorParam.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            avatorParam.startToStart = -1;
            userName = mOrderInfo.getNickName();
        }
        avatarView.setLayoutParams(avatorParam);
        // The initial is the first nickname character in upper case; nothing is written when the
        // name is empty.
        if (!TextUtils.isEmpty(userName)) {
            helper.setText(R.id.avator, userName.substring(0, 1).toUpperCase());
        }

        ImageView imageView = helper.getView(R.id.image);

        String temp = item.getMessage();
        // Strips one leading slash before joining to the base URL, e.g. "/proof/x.jpg" becomes
        // "proof/x.jpg".
        if (!TextUtils.isEmpty(temp) && temp.startsWith("/")) {
            temp = temp.replaceFirst("/", "");
        }
        String url = UrlsConfig.API_OTC_URL + temp;
        // Asynchronous load with full disk caching of the image.
        Glide.with(mContext)
                .load(url)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .into(imageView);

        helper.setText(R.id.time, DateUtils.getSimpleTimeFormat(item.getCreateDate()));
    }

    @Override
    public void onClick(BaseViewHolder helper, OtcMessageResponse.MessageBean data, int position) {
        super.onClick(helper, data, position);

        // Builds a one-image list from the same path rule as convert and opens it at index 0.
        List<String> pics = new ArrayList<>();
        String temp = data.getMessage();
        if (!TextUtils.isEmpty(temp) && temp.startsWith("/")) {
            temp = temp.replaceFirst("/", "");
        }
        pics.add(UrlsConfig.API_OTC_URL + temp);
        showPicBrowser(mContext, 0, pics);
    }

    private void showPicBrowser(Context activity, int position, List<String> pics) {
        // Returns early on a null list or an index at or past its size.
        if (pics == null || position >= pics.size()) {
            return;
        }

        ArrayList<ImageInfo> imageInfo = new ArrayList<ImageInfo>();
        // Original and thumbnail point to the same URL for each image.
        for (String url : pics) {
            ImageInfo img = new ImageInfo();
            img.setOriginUrl(url);
            img.setThumbnailUrl(url);
            imageInfo.add(img);
        }

        // Configures the shared preview instance and starts it from the given context.
        ImagePreview.getInstance()
                .setContext(activity)
                // 设置从第几张开始看（索引从0开始）
                .setIndex(position)
                .setImageInfoList(imageInfo)
                .setShowDownButton(true)
                //自定义相册文件的存储文件夹名
                .setFolderName("BhexImage")
                //设置预览图的缩放级别
                .setScaleLevel(1, 3, 5)
                .setZoomTransitionDuration(300)
                .setEnableClickClose(true)
                .setEnableDragClose(true)
                .setShowCloseButton(true)
                .setCloseIconResId(R.drawable.ic_action_close)
                .setShowDownButton(true)
                .setDownIconResId(R.drawable.icon_download_new)
                .setShowIndicator(true)
                .start();
    }
}
