/*
 * Handles chat traffic for one OTC order: polling messages after a known id, sending text or image
 * messages, and uploading images. An image message takes two calls in order. uploadImage returns
 * the image address first, and that address is then passed as the message of sendMessage together
 * with MSG_TYPE_IMAGE.
 */
package io.bhex.sdk.otc;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.OTCUrls;
import io.bhex.sdk.otc.bean.OtcMessageResponse;
import io.bhex.sdk.otc.bean.OtcUploadImgResponse;

import java.io.File;

/**
 * OTC订单的聊天消息与图片上传
 */
public class OtcMessageApi {

    /** 消息类型: 系统、文字、图片 */
    public static final int MSG_TYPE_SYSTEM = 0;
    /**
     * These values are the msgType codes that sendMessage sends as msg_type.
     */
    public static final int MSG_TYPE_TEXT = 1;
    public static final int MSG_TYPE_IMAGE = 2;

    /** 订单中id大于startMessageId的消息, 按顺序 */
    public static void getMessageList(String orderId, long startMessageId, ResponseListener<OtcMessageResponse> listener) {
        // To fetch only newer messages, pass the id of the last message already held as
        // startMessageId.
        PostParams params = BParamsBuilder.post().url(OTCUrls.OTC_MESSAGE_LIST)
                .addParam("order_id", orderId)
                .addParam("start_message_id", startMessageId)
                .build();
        HttpUtils.getInstance().request(params, OtcMessageResponse.class, listener);
    }

    /** 发送消息: msgType为MSG_TYPE_TEXT时message为文字, MSG_TYPE_IMAGE时为已上传图片的地址 */
    public static void sendMessage(String orderId, int msgType, String message, ResponseListener<ResultResponse> listener) {
        // The message string is sent unchanged whatever its type, so the caller must supply an
        // image address for image messages.
        PostParams params = BParamsBuilder.post().url(OTCUrls.OTC_MESSAGE_SEND)
                .addParam("order_id", orderId)
                .addParam("msg_type", msgType)
                .addParam("message", message)
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }

    /** 上传本地图片, 应答为图片地址(OTC站点下的路径) */
    public static void uploadImage(String filePath, ResponseListener<OtcUploadImgResponse> listener) {
        // The file is attached under the field name upload_image_file; the File is built from the
        // path without checking that it exists.
        PostParams params = BParamsBuilder.post().url(OTCUrls.OTC_UPLOAD_IMAGE)
                .addFile("upload_image_file", new File(filePath)).build();
        HttpUtils.getInstance().request(params, OtcUploadImgResponse.class, listener);
    }
}
