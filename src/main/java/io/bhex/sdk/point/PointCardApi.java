/*
 * Wraps the point-card endpoints as static calls. Each call builds POST params with BParamsBuilder
 * against a fixed Urls endpoint and adds its request parameters. It then hands the params, the
 * expected response class and the caller's listener to the shared HttpUtils instance. Results
 * reach the caller only through the listener, because every method returns void. The two history
 * calls page by id: pass the id of the last entry received as fromId to fetch the next PAGE_SIZE
 * older entries.
 */
package io.bhex.sdk.point;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.sdk.Urls;
import io.bhex.sdk.point.bean.AdvertisementListResponse;
import io.bhex.sdk.point.bean.AppPointCardListResponse;
import io.bhex.sdk.point.bean.BuyPointResponse;
import io.bhex.sdk.point.bean.PointBalanceFlowResponse;
import io.bhex.sdk.point.bean.PointBuyFlowResponse;
import io.bhex.sdk.point.bean.PointCardBalanceListResponse;
import io.bhex.sdk.point.bean.PointCardPackageDetail;
import io.bhex.sdk.point.bean.PointRuleResponse;

/**
 * 点卡
 */
public class PointCardApi {

    /** 分页时每页的条数 */
    public static final int PAGE_SIZE = 20;

    /**
     * Unlike the other calls, it takes a SimpleResponseListener, and it sends no request
     * parameters.
     */
    public static void requestAdvertisementList(final SimpleResponseListener<AdvertisementListResponse> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_ADVERTISEMENT_LIST).build();
        HttpUtils.getInstance().request(params, AdvertisementListResponse.class, listener);
    }

    /** 我的点卡余额和还能购买的点数 */
    public static void requestPointBalanceList(ResponseListener<PointCardBalanceListResponse> listener) {
        // Sends no parameters. The reply carries both the per-card balances and the remaining
        // purchasable points.
        PostParams params = BParamsBuilder.post().url(Urls.API_POINTCARD_BALANCE_LIST).build();
        HttpUtils.getInstance().request(params, PointCardBalanceListResponse.class, listener);
    }

    /** 点卡套餐列表 */
    public static void requestPointCardList(ResponseListener<AppPointCardListResponse> listener) {
        // Sends no parameters. The pointPackId of each returned item feeds requestPackageDetail
        // and buyPointCard.
        PostParams params = BParamsBuilder.post().url(Urls.API_POINTCARD_PACKAGE_LIST).build();
        HttpUtils.getInstance().request(params, AppPointCardListResponse.class, listener);
    }

    /** 套餐详情: 各币种的价格、赠送 */
    public static void requestPackageDetail(String pointPackId, ResponseListener<PointCardPackageDetail> listener) {
        // Pass the pointPackId of an item from the package list. The value is sent unchanged, with
        // no null check.
        PostParams params = BParamsBuilder.post().url(Urls.API_POINTCARD_PACKAGE_ITEM_DETAIL)
                .addParam("point_pack_id", pointPackId)
                .build();
        HttpUtils.getInstance().request(params, PointCardPackageDetail.class, listener);
    }

    /** 用tokenId支付, 购买quantity份套餐 */
    public static void buyPointCard(String pointPackId, String quantity, String tokenId, ResponseListener<BuyPointResponse> listener) {
        // quantity is a count of packages passed as a string, and tokenId picks the paying token.
        // Neither is checked before sending.
        PostParams params = BParamsBuilder.post().url(Urls.API_POINTCARD_BUY)
                .addParam("point_pack_id", pointPackId)
                .addParam("quantity", quantity)
                .addParam("token_id", tokenId)
                .build();
        HttpUtils.getInstance().request(params, BuyPointResponse.class, listener);
    }

    /** 点卡余额流水, 新的在前; fromId为空时从最新的开始, 否则取比它早的 */
    public static void requestBalanceFlow(String fromId, ResponseListener<PointBalanceFlowResponse> listener) {
        // fromId is added unchanged, with no null check, and limit is fixed at PAGE_SIZE. Example:
        // the first call with an empty fromId returns up to 20 of the newest entries; passing the
        // id of the 20th entry then returns up to 20 older ones.
        PostParams params = BParamsBuilder.post().url(Urls.API_POINTCARD_BALANCE_FLOW)
                .addParam("from_id", fromId)
                .addParam("limit", PAGE_SIZE)
                .build();
        HttpUtils.getInstance().request(params, PointBalanceFlowResponse.class, listener);
    }

    /** 点卡购买记录, 新的在前; fromId为空时从最新的开始, 否则取比它早的 */
    public static void requestBuyFlow(String fromId, ResponseListener<PointBuyFlowResponse> listener) {
        // Uses the same paging scheme as requestBalanceFlow; only the endpoint and the response
        // type differ.
        PostParams params = BParamsBuilder.post().url(Urls.API_POINTCARD_BUY_FLOW)
                .addParam("from_id", fromId)
                .addParam("limit", PAGE_SIZE)
                .build();
        HttpUtils.getInstance().request(params, PointBuyFlowResponse.class, listener);
    }

    /** 点卡规则, 按当前语言 */
    public static void requestPointRule(ResponseListener<PointRuleResponse> listener) {
        // Sends the fixed key "point_card_rule", and the reply's value field holds the text.
        PostParams params = BParamsBuilder.post().url(Urls.API_POINT_RULE)
                .addParam("key", "point_card_rule")
                .build();
        HttpUtils.getInstance().request(params, PointRuleResponse.class, listener);
    }
}
