/*
 * Binds each home shortcut entry to a row of item_ads_layout, setting its label and picking where
 * the icon comes from for that entry.
 */
package io.bhex.app.main.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.main.bean.HomeAdsBean;
import io.bhex.baselib.images.CImageLoader;

import java.util.List;

public class AdsAdapter extends BaseQuickAdapter<HomeAdsBean, BaseViewHolder> {
    public AdsAdapter(List<HomeAdsBean> data) {
        super(R.layout.item_ads_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeAdsBean item) {
        helper.setText(R.id.name, item.getName());
        ImageView imageView = (ImageView) helper.getView(R.id.icon);
        // A non-empty icon URL wins and is loaded through the shared image loader. An entry with
        // no URL, such as the ones built locally from getIconRes, shows its bundled drawable
        // instead.
        if (!TextUtils.isEmpty(item.getIconUrl())) {
            CImageLoader.getInstance().load(imageView, item.getIconUrl());
        } else {
            imageView.setImageResource(item.getIconRes());
        }
    }
}
