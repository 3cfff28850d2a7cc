/*
 * Response carrying only a success flag; being primitive, it reads false when the field is absent.
 */
package io.bhex.baselib.network.response;

/**
 * 只有结果标志的响应, 如 {"success":true}. 服务端未返回success时为false.
 */
public class ResultResponse extends BaseResponse {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
