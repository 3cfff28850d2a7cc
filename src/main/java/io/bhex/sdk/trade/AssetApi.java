/*
 * Static request helpers: each builds a POST for one Urls endpoint with BParamsBuilder and hands
 * it to HttpUtils together with the class the response is parsed into, and the caller's listener
 * gets that parsed object. Only RequestQuoteTokens wraps the listener, to pass on just the token
 * list. The delete-address and withdraw calls add the three fields of a TwoVerifyBean, so
 * twoVerify must not be null.
 */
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
import io.bhex.sdk.trade.bean.AddressListResponse;
import io.bhex.sdk.trade.bean.AssetDataResponse;
import io.bhex.sdk.trade.bean.AssetListResponse;
import io.bhex.sdk.trade.bean.AssetRecordResponse;
import io.bhex.sdk.trade.bean.CoinAddressBean;
import io.bhex.sdk.trade.bean.QuotaInfoResponse;
import io.bhex.sdk.trade.bean.TwoVerifyBean;

import java.util.List;

/**
 * 资产查询.
 */
public class AssetApi {

    /** 某币种的可用与冻结 */
    public static void RequestTokenIdAsset(String tokenId, ResponseListener<AssetDataResponse> listener) {
        // The single tokenId is sent under the parameter token_ids; the parsed AssetDataResponse
        // reaches the listener unchanged.
        PostParams params = BParamsBuilder.post().url(Urls.API_ASSET_GET_LIST)
                .addParam("token_ids", tokenId)
                .build();
        HttpUtils.getInstance().request(params, AssetDataResponse.class, listener);
    }

    /** 券商的全部币种(Urls.API_TOKEN_LIST_URL); 成功时把列表交给listener */
    public static void RequestQuoteTokens(final ResponseListener<List<QuoteTokensBean.TokenItem>> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_TOKEN_LIST_URL).build();
        // The wrapper forwards onBefore, onFinish and onError as they are and only reshapes the
        // success path.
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
                // When CodeUtils.isSuccess rejects the response, listener.onSuccess is not called
                // and no onError is raised from here.
                if (CodeUtils.isSuccess(response, true)) {
                    // The list can be null when the response carried no array.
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
        // Always asks for the default account id from UserInfo, never another account.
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
        // Example: toOption true sends from "exchange" to "option"; false sends the reverse. The
        // amount string is passed on unchanged.
        PostParams params = BParamsBuilder.post().url(Urls.API_ASSET_TRANSFER)
                .addParam("token_id", tokenId)
                .addParam("amount", amount)
                .addParam("from", toOption ? "exchange" : "option")
                .addParam("to", toOption ? "option" : "exchange")
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }

    /** 全部币种保存的提币地址 */
    public static void RequestAllAddress(ResponseListener<AddressListResponse> listener) {
        // An empty token id asks for the addresses of all tokens.
        RequestTokenAddressList("", listener);
    }

    /** 某币种保存的提币地址; tokenId为""时全部币种 */
    public static void RequestTokenAddressList(String tokenId, ResponseListener<AddressListResponse> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_ASSET_B_WITHDRAW_ADDRESS)
                .addParam("token_id", tokenId)
                .build();
        HttpUtils.getInstance().request(params, AddressListResponse.class, listener);
    }

    /** 保存一个提币地址(addressExt: 需要标签的币种的标签, 可为"") */
    public static void RequestAddAddress(String tokenId, String address, String addressExt, String remark, ResponseListener<ResultResponse> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_ASSET_B_WITHDRAW_ADDRESS_ADD)
                .addParam("token_id", tokenId)
                .addParam("address", address)
                .addParam("address_ext", addressExt)
                .addParam("remark", remark)
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }

    /** 删除一个提币地址, 带二次验证的结果 */
    public static void RequestDeleteAddress(String addressId, TwoVerifyBean twoVerify, ResponseListener<ResultResponse> listener) {
        // A null order id is sent as an empty string, so order_id is always present in the
        // request.
        PostParams params = BParamsBuilder.post().url(Urls.API_ASSET_B_WITHDRAW_ADDRESS_DELETE)
                .addParam("address_id", addressId)
                .addParam("auth_type", twoVerify.getAuth_type())
                .addParam("order_id", twoVerify.getOrder_id() == null ? "" : twoVerify.getOrder_id())
                .addParam("verify_code", twoVerify.getVerify_code())
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }

    /** 某币种的充值地址和它的二维码 */
    public static void RequestRechargeAddress(String tokenId, ResponseListener<CoinAddressBean> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_ASSET_B_RECHARGE_ADDRESS)
                .addParam("token_id", tokenId)
                .build();
        // The parsed CoinAddressBean goes to the listener as is; no decoding happens here.
        HttpUtils.getInstance().request(params, CoinAddressBean.class, listener);
    }

    /** 某币种的提币额度和手续费 */
    public static void RequestQuotaInfo(String tokenId, ResponseListener<QuotaInfoResponse> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_ASSET_QUOTA_INFO)
                .addParam("token_id", tokenId)
                .build();
        HttpUtils.getInstance().request(params, QuotaInfoResponse.class, listener);
    }

    /** 提币: 数量amount(不含手续费)到address, 带二次验证的结果 */
    public static void RequestWithdraw(String tokenId, String address, String addressExt, String amount, TwoVerifyBean twoVerify, ResponseListener<ResultResponse> listener) {
        // The amount goes out as withdraw_quantity; address_ext and the verification fields are
        // sent just as in RequestDeleteAddress.
        PostParams params = BParamsBuilder.post().url(Urls.API_ASSET_B_WITHDRAW_CREATE)
                .addParam("token_id", tokenId)
                .addParam("address", address)
                .addParam("address_ext", addressExt)
                .addParam("withdraw_quantity", amount)
                .addParam("auth_type", twoVerify.getAuth_type())
                .addParam("order_id", twoVerify.getOrder_id() == null ? "" : twoVerify.getOrder_id())
                .addParam("verify_code", twoVerify.getVerify_code())
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }
}
