/*
 * Holds one field, the address returned for an uploaded image, read and written through plain
 * accessors.
 */
package io.bhex.sdk.otc.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 上传图片的应答: 图片在OTC站点下的地址
 */
public class OtcUploadImgResponse extends BaseResponse {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
