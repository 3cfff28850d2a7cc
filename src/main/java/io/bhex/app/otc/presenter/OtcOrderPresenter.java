/*
 * Runs the order page. setOrderId must be called before the page resumes, because every request
 * uses orderId. While the page is resumed, a main-thread Handler runs pollRunnable at once and
 * then every MESSAGE_INTERVAL ms to fetch messages newer than lastMessageId; onPause stops it.
 * Pay, release and cancel share one listener that fetches the order and the messages again.
 * Sending text or an image also fetches the messages. A new system message makes the presenter
 * fetch the order again.
 */
package io.bhex.app.otc.presenter;

import android.os.Handler;
import android.os.Looper;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.otc.OtcMessageApi;
import io.bhex.sdk.otc.OtcOrderApi;
import io.bhex.sdk.otc.bean.OtcMessageResponse;
import io.bhex.sdk.otc.bean.OtcOrderInfoResponse;
import io.bhex.sdk.otc.bean.OtcUploadImgResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单页: 订单状态, 聊天消息(显示期间每隔几秒取一次新消息), 付款、放币、取消, 发送文字和图片
 */
public class OtcOrderPresenter extends BasePresenter<OtcOrderPresenter.OtcOrderUI> {

    /** 取新消息的间隔 */
    public static final long MESSAGE_INTERVAL = 3000;

    public interface OtcOrderUI extends AppUI {
        void showOrder(OtcOrderInfoResponse order);

        void addMessages(List<OtcMessageResponse.MessageBean> messages);

        void messageSent();
    }

    /**
     * Bound to the main looper, so pollRunnable always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String orderId;
    /**
     * Highest message id already passed to the view. It starts at 0, so on the first poll every
     * message with a positive id counts as new.
     */
    private long lastMessageId;
    /**
     * True while the poll loop is scheduled. It stops a second onResume without an onPause in
     * between from starting a second loop, which would poll at twice the rate.
     */
    private boolean polling;

    /**
     * Fetches, then schedules itself again, so the loop keeps going until onPause removes it.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            getMessages();
            handler.postDelayed(this, MESSAGE_INTERVAL);
        }
    };

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void onResume() {
        super.onResume();
        getOrder();
        // The first poll is posted rather than waited for, so messages load straight away on
        // resume.
        if (!polling) {
            polling = true;
            handler.post(pollRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is cleared so the next onResume restarts the loop. removeCallbacks drops only
        // the pending run; a request already sent can still deliver its reply.
        polling = false;
        handler.removeCallbacks(pollRunnable);
    }

    public void getOrder() {
        OtcOrderApi.getOrderInfo(orderId, new SimpleResponseListener<OtcOrderInfoResponse>() {
            @Override
            public void onSuccess(OtcOrderInfoResponse response) {
                if (CodeUtils.isSuccess(response, true) && getUI() != null && getUI().isAlive()) {
                    getUI().showOrder(response);
                }
            }
        });
    }

    /**
     * Asks for messages after lastMessageId, keeps only the ones with a larger id, and moves
     * lastMessageId forward to the last one kept.
     */
    public void getMessages() {
        OtcMessageApi.getMessageList(orderId, lastMessageId, new SimpleResponseListener<OtcMessageResponse>() {
            @Override
            public void onSuccess(OtcMessageResponse response) {
                if (!CodeUtils.isSuccess(response, false) || getUI() == null || !getUI().isAlive()
                        || response.getArray() == null) {
                    return;
                }
                // 两次请求的应答可能交错; 只接收比已有的新的消息
                List<OtcMessageResponse.MessageBean> messages = new ArrayList<>();
                for (OtcMessageResponse.MessageBean message : response.getArray()) {
                    // Example: lastMessageId 10 and a reply with ids 9, 11, 12 passes 11 and 12 to
                    // the view and sets lastMessageId to 12.
                    if (message.getId() > lastMessageId) {
                        messages.add(message);
                    }
                }
                if (messages.isEmpty()) {
                    return;
                }
                // Takes the last kept message as the newest, so this depends on the reply listing
                // ids in ascending order.
                lastMessageId = messages.get(messages.size() - 1).getId();
                getUI().addMessages(messages);
                // Only one getOrder call is made, however many system messages the batch holds.
                for (OtcMessageResponse.MessageBean message : messages) {
                    if (message.getMsgType() == OtcMessageApi.MSG_TYPE_SYSTEM) {
                        // 系统消息意味着订单状态变了(可能是对方操作的)
                        getOrder();
                        break;
                    }
                }
            }
        });
    }

    /**
     * After a successful send, the view is told to reset its input and the messages are fetched at
     * once, so the user's own message appears without waiting for the next poll.
     */
    public void sendMessage(int msgType, String message) {
        OtcMessageApi.sendMessage(orderId, msgType, message, new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onSuccess(ResultResponse response) {
                if (CodeUtils.isSuccess(response, true) && getUI() != null && getUI().isAlive()) {
                    getUI().messageSent();
                    getMessages();
                }
            }
        });
    }

    /**
     * Uploads the file first, then sends the returned URL as an image-type message. If the upload
     * fails, nothing is sent.
     */
    public void sendImage(String filePath) {
        OtcMessageApi.uploadImage(filePath, new SimpleResponseListener<OtcUploadImgResponse>() {
            @Override
            public void onSuccess(OtcUploadImgResponse response) {
                if (CodeUtils.isSuccess(response, true)) {
                    sendMessage(OtcMessageApi.MSG_TYPE_IMAGE, response.getUrl());
                }
            }
        });
    }

    /** 付款(买方)、放币(卖方)、取消(买方) */
    public void pay() {
        OtcOrderApi.payOrder(orderId, stateListener());
    }

    public void release() {
        OtcOrderApi.finishOrder(orderId, stateListener());
    }

    public void cancel() {
        OtcOrderApi.cancelOrder(orderId, stateListener());
    }

    /**
     * Returns a new listener for each call. It shows a progress dialog around the request and, on
     * success, fetches the order and the messages so the new status and any system message appear.
     */
    private SimpleResponseListener<ResultResponse> stateListener() {
        return new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onBefore() {
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(ResultResponse response) {
                if (CodeUtils.isSuccess(response, true) && getUI() != null && getUI().isAlive()) {
                    getOrder();
                    getMessages();
                }
            }
        };
    }
}
