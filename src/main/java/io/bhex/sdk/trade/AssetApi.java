package io.bhex.sdk.trade;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.quote.bean.QuoteTokensBean;
import io.bhex.sdk.trade.bean.AssetDataResponse;
import io.bhex.sdk.trade.bean.AssetListResponse;
import io.bhex.sdk.trade.bean.AssetRecordResponse;

import java.util.List;

/**
 * 资产查询.
 */
public class AssetApi {

    /** 某币种的可用与冻结 */
    public static void RequestTokenIdAsset(String tokenId, ResponseListener<AssetDataResponse> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_ASSET_GET_LIST)
                .addParam("token_ids", tokenId)
                .build();
        HttpUtils.getInstance().request(params, AssetDataResponse.class, listener);
    }

    /** 券商的全部币种(Urls.API_TOKEN_LIST_URL); 成功时把列表交给listener */
    public static void RequestQuoteTokens(final ResponseListener<List<QuoteTokensBean.TokenItem>> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_TOKEN_LIST_URL).build();
        HttpUtils.getInstance().request(params, QuoteTokensBean.class, new SimpleResponseListener<QuoteTokensBean>() {
            @Override
            public void onBefore() {
                listener.onBefore();
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }

            @Override
            public void onSuccess(QuoteTokensBean response) {
                if (CodeUtils.isSuccess(response, true)) {
                    listener.onSuccess(response.getArray());
                }
            }

            @Override
            public void onError(Throwable error) {
                listener.onError(error);
            }
        });
    }

    /** 币币账户的全部资产 */
    public static void RequestAssetList(ResponseListener<AssetListResponse> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_ACCOUNT_GET_LIST)
                .addParam("account_id", UserInfo.getDefaultAccountId())
                .build();
        HttpUtils.getInstance().request(params, AssetListResponse.class, listener);
    }

    /** 某币种的最近的资产流水 */
    public static void RequestBalanceFlow(String tokenId, ResponseListener<AssetRecordResponse> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_ASSET_RECORD_HISTORY)
                .addParam("token_id", tokenId)
                .build();
        HttpUtils.getInstance().request(params, AssetRecordResponse.class, listener);
    }

    /**
     * 币币账户和期权账户之间划转
     *
     * @param toOption true从币币账户转入期权账户, false从期权账户转回币币账户
     */
    public static void RequestAssetTransfer(String tokenId, String amount, boolean toOption, ResponseListener<ResultResponse> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_ASSET_TRANSFER)
                .addParam("token_id", tokenId)
                .addParam("amount", amount)
                .addParam("from", toOption ? "exchange" : "option")
                .addParam("to", toOption ? "option" : "exchange")
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }
}
