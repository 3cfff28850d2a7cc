/*
 * Public-field reply holder; needUpdate and needForceUpdate are separate flags and nothing here
 * ties one to the other.
 */
package io.bhex.sdk.account.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 版本检查的结果(UtilsApi.RequestCheckVersionUpdate): 是否有新版本、是否必须更新、下载地址和新版本说明.
 */
public class UpdateResponse extends BaseResponse {

    public boolean needUpdate;
    public boolean needForceUpdate;
    public String downloadUrl;
    public String newFeatures;
}
