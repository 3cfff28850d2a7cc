package io.bhex.sdk.trade;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.quote.bean.OptionSymbolStatusBean;
import io.bhex.sdk.trade.bean.AssetRecordResponse;
import io.bhex.sdk.trade.bean.OptionAssetListResponse;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;

/**
 * 期权的请求.
 */
public class OptionApi {

    /** 期权币对的交割状态 */
    public static void RequestOptionStatus(String symbolId, SimpleResponseListener<OptionSymbolStatusBean> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_OPTION_STATUS)
                .addParam("symbol_id", symbolId)
                .build();
        HttpUtils.getInstance().request(params, OptionSymbolStatusBean.class, listener);
    }

    /** 期权账户的资产 */
    public static void RequestOptionAssetList(ResponseListener<OptionAssetListResponse> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_ACCOUNT_GET_OPTION_LIST)
                .addParam("account_id", UserInfo.getDefaultAccountId())
                .build();
        HttpUtils.getInstance().request(params, OptionAssetListResponse.class, listener);
    }

    /** 期权持仓 */
    public static void RequestOptionHoldOrders(ResponseListener<OptionHoldOrderResponse> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_OPTION_HOLD_ORDERS).build();
        HttpUtils.getInstance().request(params, OptionHoldOrderResponse.class, listener);
    }

    /** 期权账户某币种最近的资产流水 */
    public static void RequestOptionAssetFlow(String tokenId, ResponseListener<AssetRecordResponse> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_OPTION_ASSET_DETAIL)
                .addParam("token_id", tokenId)
                .build();
        HttpUtils.getInstance().request(params, AssetRecordResponse.class, listener);
    }
}
