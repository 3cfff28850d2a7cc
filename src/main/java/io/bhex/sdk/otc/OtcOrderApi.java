/*
 * Drives the OTC order lifecycle through POST requests on the shared HttpUtils instance.
 * createOrder copies every field of an OtcCreateOrderRequestBean into the request. The single-id
 * actions (get, pay, finish, cancel and proof list) share the private request helper, which adds
 * only order_id. Per the method comments, the buyer pays, the seller finishes and the buyer may
 * cancel; appeals and proofs carry extra text and image addresses. Results arrive only through
 * each listener.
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
import io.bhex.sdk.otc.bean.OtcCreateOrderRequestBean;
import io.bhex.sdk.otc.bean.OtcMessageResponse;
import io.bhex.sdk.otc.bean.OtcOrderInfoResponse;
import io.bhex.sdk.otc.bean.OtcOrderListResponse;

import java.util.List;

/**
 * OTC订单: 下单、付款、放币、取消、申诉和凭证
 */
public class OtcOrderApi {

    /** 对一条广告下单, 应答为新订单 */
    public static void createOrder(OtcCreateOrderRequestBean bean, ResponseListener<OtcOrderInfoResponse> listener) {
        // Fields are copied straight from the bean without validation, so price, curPrice, amount
        // and flag go out exactly as the caller set them.
        PostParams params = BParamsBuilder.post().url(OTCUrls.OTC_ORDER_CREATE)
                .addParam("item_id", bean.itemId)
                .addParam("token_id", bean.tokenId)
                .addParam("currency_id", bean.currencyId)
                .addParam("side", bean.side)
                .addParam("price", bean.price)
                .addParam("quantity", bean.quantity)
                .addParam("amount", bean.amount)
                .addParam("cur_price", bean.curPrice)
                .addParam("trade_pwd", TextUtils.isEmpty(bean.tradePwd) ? "" : MD5Utils.encode(bean.tradePwd))
                .addParam("flag", bean.flag)
                .build();
        HttpUtils.getInstance().request(params, OtcOrderInfoResponse.class, listener);
    }

    /** 用户的订单(作为下单方和广告方), 进行中的在前 */
    public static void getOrderList(ResponseListener<OtcOrderListResponse> listener) {
        PostParams params = BParamsBuilder.post().url(OTCUrls.OTC_ORDER_LIST).build();
        HttpUtils.getInstance().request(params, OtcOrderListResponse.class, listener);
    }

    /**
     * Loads one order by id into the same response type that createOrder returns.
     */
    public static void getOrderInfo(String orderId, ResponseListener<OtcOrderInfoResponse> listener) {
        request(OTCUrls.OTC_ORDER_GET, orderId, OtcOrderInfoResponse.class, listener);
    }

    /** 买方标记已付款 */
    public static void payOrder(String orderId, ResponseListener<ResultResponse> listener) {
        request(OTCUrls.OTC_ORDER_PAY, orderId, ResultResponse.class, listener);
    }

    /** 卖方确认收款并放币 */
    public static void finishOrder(String orderId, ResponseListener<ResultResponse> listener) {
        request(OTCUrls.OTC_ORDER_FINISH, orderId, ResultResponse.class, listener);
    }

    /** 买方取消订单 */
    public static void cancelOrder(String orderId, ResponseListener<ResultResponse> listener) {
        request(OTCUrls.OTC_ORDER_CANCEL, orderId, ResultResponse.class, listener);
    }

    /** 订单申诉: 申诉类型与理由 */
    public static void orderAppeal(String orderId, int appealType, String reason, ResponseListener<ResultResponse> listener) {
        // appealType is sent as an integer code and reason as appeal_content, both unchecked.
        PostParams params = BParamsBuilder.post().url(OTCUrls.OTC_ORDER_APPEAL)
                .addParam("order_id", orderId)
                .addParam("appeal_type", appealType)
                .addParam("appeal_content", reason)
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }

    /** 提交付款凭证: 说明与已上传图片的地址 */
    public static void submitProof(String orderId, String reason, List<String> urls, ResponseListener<ResultResponse> listener) {
        // urls are joined with commas, so a list of a and b is sent as "a,b" and an empty list
        // sends an empty string; the list must not be null, because TextUtils.join iterates it.
        PostParams params = BParamsBuilder.post().url(OTCUrls.OTC_ORDER_PROOF_SUBMIT)
                .addParam("order_id", orderId)
                .addParam("content", reason)
                .addParam("urls", TextUtils.join(",", urls))
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }

    /** 订单的凭证记录(文字与图片消息) */
    public static void getProofList(String orderId, ResponseListener<OtcMessageResponse> listener) {
        // Proofs come back as OtcMessageResponse, the same type that getMessageList returns.
        request(OTCUrls.OTC_ORDER_PROOF_LIST, orderId, OtcMessageResponse.class, listener);
    }

    /**
     * Shared helper for endpoints whose only parameter is order_id; type picks the response class,
     * and the generic signature makes it match the listener's type parameter.
     */
    private static <T> void request(String url, String orderId, Class<T> type, ResponseListener<T> listener) {
        PostParams params = BParamsBuilder.post().url(url).addParam("order_id", orderId).build();
        HttpUtils.getInstance().request(params, type, listener);
    }
}
