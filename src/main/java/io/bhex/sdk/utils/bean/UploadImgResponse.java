/*
 * Holds what an image upload returns: url for the verification upload, and array for the web page
 * upload, which has no accessors and is read as a public field.
 */
package io.bhex.sdk.utils.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * 上传图片的应答: 服务端保存的图片地址, 提交时带上它
 */
public class UploadImgResponse extends BaseResponse {

    private String url;
    /** 网页上传的图片地址(交回给网页) */
    public List<String> array;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
