/*
 * Lists the user's own OTC ads and picks a row layout by ad status. getViewType maps online ads to
 * 0 and every other status to 1. Each of those numbers has to match the view type of one provider
 * registered in registerItemProvider. finishInitialize, called in the constructor, is what sets up
 * the provider delegate and runs that registration.
 */
package io.bhex.app.otc.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import io.bhex.app.otc.adapter.provider.OtcAdsOrderCompletedProvider;
import io.bhex.app.otc.adapter.provider.OtcAdsOrderHandingProvider;
import io.bhex.sdk.otc.bean.OtcAdsListResponse;

import java.util.List;

/**
 * 我的广告: 进行中的广告可修改、下架(类型0), 其余只显示状态(类型1)
 */
public class OtcAdsListAdapter extends MultipleItemRvAdapter<OtcAdsListResponse.AdBean, BaseViewHolder> {

    public OtcAdsListAdapter(Context context, List<OtcAdsListResponse.AdBean> data) {
        super(data);
        finishInitialize();
    }

    @Override
    protected int getViewType(OtcAdsListResponse.AdBean ad) {
        // Any status other than online, including an unexpected one, gets type 1.
        return ad.getStatus() == OtcAdsListResponse.AdBean.STATUS_ONLINE ? 0 : 1;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new OtcAdsOrderHandingProvider());
        mProviderDelegate.registerProvider(new OtcAdsOrderCompletedProvider());
    }
}
