/*
 * Static wrappers, each of which builds a POST request for one OTC ad endpoint and hands it, with
 * a response class and a listener, to the shared HttpUtils instance. No state is kept between
 * calls, and results come back only through the listener. Each method maps its Java arguments to
 * the snake_case field names the server reads.
 */
package io.bhex.sdk.otc;

import android.text.TextUtils;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.MD5Utils;
import io.bhex.sdk.OTCUrls;
import io.bhex.sdk.otc.bean.OtcAdsListResponse;
import io.bhex.sdk.otc.bean.OtcLastPriceResponse;

/**
 * 我的OTC广告: 列表、发布、下架, 及发布时参考的最新价格
 */
public class OtcAdsApi {

    /**
     * 我的广告
     *
     * @param status 0 进行中, 1 已完成(已下架或已成交完)
     */
    public static void getAdsList(int status, String tokenId, int page, int size, ResponseListener<OtcAdsListResponse> listener) {
        // status, tokenId, page and size are passed through without any validation or range check.
        PostParams params = BParamsBuilder.post().url(OTCUrls.OTC_ITEM_MY_LIST)
                .addParam("status", status)
                .addParam("token_id", tokenId)
                .addParam("page", page)
                .addParam("size", size)
                .build();
        HttpUtils.getInstance().request(params, OtcAdsListResponse.class, listener);
    }

    /** 下架广告 */
    public static void cancelAd(String itemId, ResponseListener<ResultResponse> listener) {
        // The ad is identified only by item_id, and the ResultResponse carries just the outcome.
        PostParams params = BParamsBuilder.post().url(OTCUrls.OTC_ITEM_OFFLINE)
                .addParam("item_id", itemId)
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }

    /**
     * 发布广告
     *
     * @param side      0 买入, 1 卖出
     * @param priceType 0 固定价格(price), 1 浮动价格(premium, 最新价格的百分比)
     */
    public static void createAd(int side, String tokenId, String currencyId, int priceType, String price, String premium,
                                String quantity, String minAmount, String maxAmount, String remark, String tradePwd,
                                ResponseListener<ResultResponse> listener) {
        // price and premium are both always sent; the javadoc says priceType selects which one
        // applies, so the unused one may be empty.
        PostParams params = BParamsBuilder.post().url(OTCUrls.OTC_ITEM_CREATE)
                .addParam("side", side)
                .addParam("token_id", tokenId)
                .addParam("currency_id", currencyId)
                .addParam("price_type", priceType)
                .addParam("price", price)
                .addParam("premium", premium)
                .addParam("quantity", quantity)
                .addParam("min_amount", minAmount)
                .addParam("max_amount", maxAmount)
                .addParam("remark", remark)
                .addParam("trade_pwd", TextUtils.isEmpty(tradePwd) ? "" : MD5Utils.encode(tradePwd))
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }

    /** 币种在法币下的最新价格 */
    public static void getLastPrice(String tokenId, String currencyId, ResponseListener<OtcLastPriceResponse> listener) {
        // The token and fiat ids together select which quote is returned.
        PostParams params = BParamsBuilder.post().url(OTCUrls.OTC_LAST_PRICE)
                .addParam("token_id", tokenId)
                .addParam("currency_id", currencyId)
                .build();
        HttpUtils.getInstance().request(params, OtcLastPriceResponse.class, listener);
    }
}
