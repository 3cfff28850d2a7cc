/*
 * Shows uploaded proof images, plus an add cell marked by the literal item "+". Only the add cell
 * registers a child click. Image cells load through Glide from API_OTC_URL joined with the item's
 * path.
 */
package io.bhex.app.otc.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.sdk.UrlsConfig;

import java.util.List;

/**
 * 已上传的凭证图片, 最后一格"+"打开选图
 */
public class OtcUploadImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public OtcUploadImgAdapter(List<String> data) {
        super(R.layout.item_otc_upload_img_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.itemImg);
        // "+" is compared as an exact string, so the caller has to add that item to the data to
        // get an add cell.
        if ("+".equals(item)) {
            imageView.setImageResource(R.drawable.bg_otc_add_img);
            helper.addOnClickListener(R.id.itemImg);
        } else {
            // One leading slash is stripped, so "/img/1.png" is appended as "img/1.png"; this
            // avoids a doubled separator when the base ends in one.
            Glide.with(mContext).load(UrlsConfig.API_OTC_URL + item.replaceFirst("^/", "")).into(imageView);
        }
    }
}
