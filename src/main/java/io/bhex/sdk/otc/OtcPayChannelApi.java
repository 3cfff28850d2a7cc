/*
 * Manages the user's payment-receiving methods through POST calls on the shared HttpUtils
 * instance. setReceiptChannel handles both add and update by switching the endpoint on isAdd, and
 * it always sends the same set of fields. That set includes an SMS verification id and code
 * obtained from an earlier send-code step. No state is kept between calls.
 */
package io.bhex.sdk.otc;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.OTCUrls;
import io.bhex.sdk.otc.bean.OtcPayChannelListResponse;
import io.bhex.sdk.otc.bean.OtcPaymentChannelBean;

/**
 * 我的收款方式: 列表、添加或修改、删除、开关
 */
public class OtcPayChannelApi {

    /**
     * Fetches all of the user's channels in one request, with no paging parameters.
     */
    public static void getPayChannelList(ResponseListener<OtcPayChannelListResponse> listener) {
        PostParams params = BParamsBuilder.post().url(OTCUrls.OTC_PAYMENT_LIST).build();
        HttpUtils.getInstance().request(params, OtcPayChannelListResponse.class, listener);
    }

    /**
     * 添加(isAdd)或修改channelBean
     *
     * @param bankType 0 银行卡, 1 支付宝, 2 微信
     * @param qrcode   支付宝或微信收款码图片的地址
     * @param orderId  发送验证码时得到的id, smsCode是那条验证码
     */
    public static void setReceiptChannel(boolean isAdd, OtcPaymentChannelBean channelBean, String realName, int bankType,
                                         String bankName, String accountNo, String bankBranch, String qrcode,
                                         String orderId, String smsCode, ResponseListener<ResultResponse> listener) {
        // When adding, channelBean may be null and id is then sent empty; when updating, its id
        // names the channel to change. Every bank and QR field is sent whatever bankType is, so
        // the ones a type does not use may be empty.
        PostParams params = BParamsBuilder.post().url(isAdd ? OTCUrls.OTC_PAYMENT_CREATE : OTCUrls.OTC_PAYMENT_UPDATE)
                .addParam("id", channelBean == null ? "" : channelBean.getId())
                .addParam("real_name", realName)
                .addParam("payment_type", bankType)
                .addParam("bank_name", bankName)
                .addParam("account_no", accountNo)
                .addParam("branch_name", bankBranch)
                .addParam("qrcode", qrcode)
                .addParam("order_id", orderId)
                .addParam("verify_code", smsCode)
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }

    public static void deleteChannel(String id, ResponseListener<ResultResponse> listener) {
        // The channel is removed by id alone, and the ResultResponse only reports the outcome.
        PostParams params = BParamsBuilder.post().url(OTCUrls.OTC_PAYMENT_DELETE).addParam("id", id).build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }

    /** visible: 0 打开(广告和订单中展示), 1 关闭 */
    public static void switchVisible(String id, int visible, ResponseListener<ResultResponse> listener) {
        // visible 0 shows the channel and 1 hides it, so passing a boolean-style 1 to mean "on"
        // would hide the channel instead.
        PostParams params = BParamsBuilder.post().url(OTCUrls.OTC_PAYMENT_VISIBLE)
                .addParam("id", id)
                .addParam("visible", visible)
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }
}
