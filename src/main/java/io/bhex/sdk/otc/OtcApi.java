/*
 * Read-only OTC lookups: each static method posts to one endpoint and delivers the parsed response
 * to the listener through the shared HttpUtils instance, and no state is kept here.
 */
package io.bhex.sdk.otc;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.sdk.OTCUrls;
import io.bhex.sdk.otc.bean.OtcConfigResponse;
import io.bhex.sdk.otc.bean.OtcItemSimpleResponse;
import io.bhex.sdk.otc.bean.OtcListResponse;

/**
 * OTC的配置与广告
 */
public class OtcApi {

    /** 可交易的币种、法币及其精度与限额 */
    public static void getConfig(ResponseListener<OtcConfigResponse> listener) {
        // The request takes no parameters, so every call is the same request.
        PostParams params = BParamsBuilder.post().url(OTCUrls.OTC_CONFIG).build();
        HttpUtils.getInstance().request(params, OtcConfigResponse.class, listener);
    }

    /**
     * 他人的广告
     *
     * @param side 广告方向: 0 买币广告(用户卖出), 1 卖币广告(用户买入)
     */
    public static void getItemList(int side, String tokenId, String currencyId, ResponseListener<OtcListResponse> listener) {
        // side is the ad's direction, which is the opposite of the user's action: side 1 lists
        // sell ads for a user who wants to buy.
        PostParams params = BParamsBuilder.post().url(OTCUrls.OTC_ITEM_LIST)
                .addParam("side", side)
                .addParam("token_id", tokenId)
                .addParam("currency_id", currencyId)
                .build();
        HttpUtils.getInstance().request(params, OtcListResponse.class, listener);
    }

    /** 一条广告当前的价格与剩余数量 */
    public static void getItem(String itemId, ResponseListener<OtcItemSimpleResponse> listener) {
        // The ad is looked up by id alone, which lets a caller refresh one ad's price and
        // remaining quantity.
        PostParams params = BParamsBuilder.post().url(OTCUrls.OTC_ITEM_GET)
                .addParam("item_id", itemId)
                .build();
        HttpUtils.getInstance().request(params, OtcItemSimpleResponse.class, listener);
    }
}
