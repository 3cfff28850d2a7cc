/*
 * Holds the messages of one OTC order as the wrapped array, in the order the reply lists them. In
 * each MessageBean, msgType decides how message is read: as text or as an image address. msgCode
 * only carries meaning for system messages.
 */
package io.bhex.sdk.otc.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * 订单的消息, 按顺序. 服务端返回数组, 经JsonLevelChangeInterceptor包成 {"array":[...]}.
 */
public class OtcMessageResponse extends BaseResponse {

    /**
     * Not initialized here, so it is null when the reply has no array.
     */
    private List<MessageBean> array;

    public List<MessageBean> getArray() {
        return array;
    }

    public void setArray(List<MessageBean> array) {
        this.array = array;
    }

    public static class MessageBean {
        /**
         * Numeric id, a long, unlike the string ids used for orders and ads.
         */
        private long id;
        /** 发送者; 系统消息为空 */
        private String accountId;
        /** OtcMessageApi.MSG_TYPE_SYSTEM / TEXT / IMAGE */
        private int msgType;
        /** 系统消息的代码(见OtcSysMsgRes) */
        private int msgCode;
        /** 文字, 或图片的地址 */
        private String message;
        /**
         * Creation time as a long. The unit is not fixed by this class.
         */
        private long createDate;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        /**
         * Returns the raw type code. Callers compare it against the OtcMessageApi constants named
         * on the field.
         */
        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public int getMsgCode() {
            return msgCode;
        }

        public void setMsgCode(int msgCode) {
            this.msgCode = msgCode;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }
    }
}
