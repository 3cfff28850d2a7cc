package io.bhex.sdk.trade;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.trade.bean.AssetDataResponse;

/**
 * 资产查询.
 */
public class AssetApi {

    /** 某币种的可用与冻结 */
    public static void RequestTokenIdAsset(String tokenId, SimpleResponseListener<AssetDataResponse> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_ASSET_GET_LIST)
                .addParam("token_ids", tokenId)
                .build();
        HttpUtils.getInstance().request(params, AssetDataResponse.class, listener);
    }
}
