/*
 * Wraps depth pushes and depth replies, with one DepthDataBean per pair in data. The boxed f is
 * null when absent.
 */
package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * 深度推送(diffDepth)和深度接口的应答: data 为深度, f 为 true 表示首次推送
 */
public class DepthSocketResponse extends BaseResponse {
    public List<DepthDataBean> data;
    public Boolean f;
}
