/*
 * Response holder with a single secretKey string, read through getSecretKey after a successful
 * request.
 */
package io.bhex.sdk.security.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 绑定谷歌认证前的信息: 账户的密钥(Base32), 用户填入谷歌认证器.
 */
public class GAInfoResponse extends BaseResponse {

    private String secretKey;

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
