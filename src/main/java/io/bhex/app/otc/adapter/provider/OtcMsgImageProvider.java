/*
 * Renders a chat image message under view type 2 and opens it full screen when tapped. convert
 * colours and places the avatar by sender, loads the image from the OTC API base URL joined with
 * the message path, and writes the time. onClick rebuilds the same URL and hands it to
 * showPicBrowser, which is static and also callable from elsewhere. The order info passed to the
 * constructor supplies the counterparty id and both nicknames for every row.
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

public class OtcMsgImageProvider extends BaseItemProvider<OtcMessageResponse.MessageBean, BaseViewHolder> {

    private OtcOrderInfoResponse mOrderInfo;
    private OtcMsgItemClickListener mItemClickListener;
    private String targetAccountId;

    /**
     * orderInfo must be non-null; the counterparty id is read once here and reused for every row.
     */
    public OtcMsgImageProvider(OtcOrderInfoResponse orderInfo, OtcMsgItemClickListener itemClickListener) {
        mOrderInfo = orderInfo;
        mItemClickListener = itemClickListener;
        targetAccountId = orderInfo.getTargetAccountId();
    }

    @Override
    public int viewType() {
        return 2;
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
            // The numeric id modulo 10 picks one of ten background colours, e.g. "12345" gives
            // index 5; a non-numeric id makes Long.valueOf throw NumberFormatException, and an
            // empty id keeps the recycled colour.
            int bgColorIndex = (int) (Long.valueOf(accountId) % 10L);
            ((GradientDrawable) ((TextView) helper.getView(R.id.avator)).getBackground()).setColor(NickNameColorUtils.getNickNameBgColor(bgColorIndex));
        }
        // The params are edited in place and set back below so the constraint change takes effect
        // on the recycled view.
        ConstraintLayout.LayoutParams avatorParam = (ConstraintLayout.LayoutParams) avatarView.getLayoutParams();
        String userName = "";
        // Messages from the counterparty are pinned to the start edge, all others (a null id too)
        // to the end edge.
        if (accountId != null && accountId.equals(targetAccountId)) {
            avatorParam.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            // Setting the opposite anchor to -1 clears it, so a recycled row never keeps both
            // start and end constraints.
            avatorParam.endToEnd = -1;
            userName = mOrderInfo.getTargetNickName();
        } else {
            avatorParam.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            avatorParam.startToStart = -1;
            userName = mOrderInfo.getNickName();
        }
        avatarView.setLayoutParams(avatorParam);
        // The avatar shows the uppercased first character of the chosen nickname; an empty name
        // leaves the previous letter.
        if (!TextUtils.isEmpty(userName)) {
            helper.setText(R.id.avator, userName.substring(0, 1).toUpperCase());
        }

        ImageView imageView = helper.getView(R.id.image);

        String temp = item.getMessage();
        // One leading slash is removed so the path appends directly to the base URL, e.g.
        // "/img/a.png" becomes "img/a.png".
        if (!TextUtils.isEmpty(temp) && temp.startsWith("/")) {
            temp = temp.replaceFirst("/", "");
        }
        String url = UrlsConfig.API_OTC_URL + temp;
        // Glide loads asynchronously into the view and keeps both source and transformed copies in
        // its disk cache.
        Glide.with(mContext)
                .load(url)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .into(imageView);

        helper.setText(R.id.time, DateUtils.getSimpleTimeFormat(item.getCreateDate()));
    }

    @Override
    public void onClick(BaseViewHolder helper, OtcMessageResponse.MessageBean data, int position) {
        super.onClick(helper, data, position);

        // A single-entry list opened at index 0, built from the message the same way convert
        // builds its URL.
        List<String> pics = new ArrayList<>();
        String temp = data.getMessage();
        if (!TextUtils.isEmpty(temp) && temp.startsWith("/")) {
            temp = temp.replaceFirst("/", "");
        }
        pics.add(UrlsConfig.API_OTC_URL + temp);
        showPicBrowser(mContext, 0, pics);
    }

    /** Shows the pictures full screen from position; the channel list shows a QR image with it too. */
    public static void showPicBrowser(Context activity, int position, List<String> pics) {
        // A null list or a start position past the end returns without showing anything.
        if (pics == null || position >= pics.size()) {
            return;
        }

        ArrayList<ImageInfo> imageInfo = new ArrayList<ImageInfo>();
        // Each URL serves as both the original and the thumbnail.
        for (String url : pics) {
            ImageInfo img = new ImageInfo();
            img.setOriginUrl(url);
            img.setThumbnailUrl(url);
            imageInfo.add(img);
        }

        // The preview is a shared singleton configured fully before start(), which launches it
        // with the given context.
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
