/*
 * Static helpers that each build one POST request to a finance endpoint from OTCUrls and pass it,
 * with the expected response class and the caller's listener, to the shared HttpUtils instance. No
 * state is kept between calls, and results reach the caller only through that listener. Only the
 * asset list and order list calls check UserInfo.isLogin first. When the user is not logged in
 * they return without sending anything, so their listener is never called. Purchase and redeem
 * pass amount through as the caller's text, unchanged.
 */
package io.bhex.sdk.finance;

import android.text.TextUtils;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.sdk.OTCUrls;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.finance.bean.AssetDetailResponse;
import io.bhex.sdk.finance.bean.FinanceAssetDetailResponse;
import io.bhex.sdk.finance.bean.FinanceBean;
import io.bhex.sdk.finance.bean.FinanceListResponse;
import io.bhex.sdk.finance.bean.FinanceOrderListResponse;
import io.bhex.sdk.finance.bean.FinanceRecordBeanResponse;
import io.bhex.sdk.finance.bean.RecordBeanResponse;
import io.bhex.sdk.trade.bean.CoinplusAssetResponse;

public class FinanceApi {


    public static void getFinanceAssetList(ResponseListener<CoinplusAssetResponse> httpListener) {
        // Returns before any request is built, so a logged-out caller gets no callback at all,
        // neither success nor failure.
        if (!UserInfo.isLogin()) {
            return;
        }

        PostParams params = BParamsBuilder.post()
                .url(OTCUrls.FINANCE_ASSET_LIST)
                .build();
        HttpUtils.getInstance().request(params, CoinplusAssetResponse.class, httpListener);

    }

    public static void getFinanceOrderList(String formOrderId, SimpleResponseListener<FinanceOrderListResponse> httpListener) {
        if (!UserInfo.isLogin()) {
            return;
        }

        BParamsBuilder builder = new BParamsBuilder();
        // Pages are fixed at 20 rows, and the caller has no way to change the size.
        PostParams.Builder paramsBuilder = BParamsBuilder.post().url(OTCUrls.FINANCE_ORDER_LIST).addParam("limit", 20);
        // This is the continuation cursor. With null or an empty id only limit=20 is sent, which
        // gives the first page. With an id such as "123", from_order_id=123 is added as well.
        if (!TextUtils.isEmpty(formOrderId)) {
            paramsBuilder.addParam("from_order_id", formOrderId);
        }
        PostParams params = paramsBuilder.build();
        HttpUtils.getInstance().request(params, FinanceOrderListResponse.class, httpListener);
    }


    /**
     * Unlike the asset and order lists, this call has no login check.
     */
    public static void getFinanceList(SimpleResponseListener<FinanceListResponse> httpListener) {

        PostParams params = BParamsBuilder.post()
                .url(OTCUrls.FINANCE_LIST)
                .build();
        HttpUtils.getInstance().request(params, FinanceListResponse.class, httpListener);
    }


    public static void getFinanceDetail(String productId, SimpleResponseListener<FinanceBean> httpListener) {

        PostParams params = BParamsBuilder.post()
                .url(OTCUrls.FINANCE_DETAIL)
                .addParam("id", productId)
                .build();
        HttpUtils.getInstance().request(params, FinanceBean.class, httpListener);
    }


    /**
     * Posts to the same FINANCE_ASSET_DETAIL endpoint, with the same productId key, as
     * financeAssetDetail. The difference is that it parses the reply as AssetDetailResponse
     * instead of FinanceAssetDetailResponse.
     */
    public static void getFinanceAssetDetail(String productId, SimpleResponseListener<AssetDetailResponse> httpListener) {

        PostParams params = BParamsBuilder.post()
                .url(OTCUrls.FINANCE_ASSET_DETAIL)
                .addParam("productId", productId)
                .build();

        HttpUtils.getInstance().request(params, AssetDetailResponse.class, httpListener);
    }

    /**
     * amount is sent as the caller's string. It is not parsed here or checked against the
     * product's minimum amounts.
     */
    public static void financePurchase(String productId, String amount, SimpleResponseListener<FinanceRecordBeanResponse> httpListener) {
        PostParams params = BParamsBuilder.post()
                .url(OTCUrls.FINANCE_PURCHASE)
                .addParam("productId", productId)
                .addParam("amount", amount)
                .build();

        HttpUtils.getInstance().request(params, FinanceRecordBeanResponse.class, httpListener);
    }

    /**
     * Same parameters and response type as financePurchase; only the endpoint differs.
     */
    public static void financeRedeem(String productId, String amount, SimpleResponseListener<FinanceRecordBeanResponse> httpListener) {

        PostParams params = BParamsBuilder.post()
                .url(OTCUrls.FINANCE_REDEEM)
                .addParam("productId", productId)
                .addParam("amount", amount)
                .build();

        HttpUtils.getInstance().request(params, FinanceRecordBeanResponse.class, httpListener);
    }

    public static void financeRecordDetail(String recordId, SimpleResponseListener<RecordBeanResponse> httpListener) {
        PostParams params = BParamsBuilder.post()
                .url(OTCUrls.FINANCE_RECORD_GET)
                .addParam("recordId", recordId)
                .build();

        HttpUtils.getInstance().request(params, RecordBeanResponse.class, httpListener);
    }

    /**
     * 获取资产数量
     */
    public static void financeAssetDetail(String productId, SimpleResponseListener<FinanceAssetDetailResponse> httpListener) {
        PostParams params = BParamsBuilder.post()
                .url(OTCUrls.FINANCE_ASSET_DETAIL)
                .addParam("productId", productId)
                .build();

        HttpUtils.getInstance().request(params, FinanceAssetDetailResponse.class, httpListener);
    }
}
