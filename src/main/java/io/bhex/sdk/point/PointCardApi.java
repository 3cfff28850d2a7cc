package io.bhex.sdk.point;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.point.bean.AdvertisementListResponse;

/**
 * 点卡
 */
public class PointCardApi {

    public static void requestAdvertisementList(final SimpleResponseListener<AdvertisementListResponse> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_ADVERTISEMENT_LIST).build();
        HttpUtils.getInstance().request(params, AdvertisementListResponse.class, listener);
    }
}
