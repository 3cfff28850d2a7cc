/*
 * Static entry point that returns fresh GET or POST parameter builders, so callers never construct
 * the builder classes directly.
 */
package io.bhex.baselib.network;

import io.bhex.baselib.network.params.GetParams;
import io.bhex.baselib.network.params.PostParams;

/**
 * 请求参数构建入口.
 * <pre>
 * GetParams params = BParamsBuilder.get().url(url).addParam("type", "1").build();
 * PostParams params = BParamsBuilder.post().url(url).addParam("symbol_id", id).build();
 * </pre>
 * 公共请求头(设备信息等)由BasicParamsInterceptor统一添加, 这里不再重复.
 */
public class BParamsBuilder {

    /**
     * A new builder is created on every call, so builders are never shared between requests.
     */
    public static GetParams.Builder<GetParams.Builder, GetParams> get() {
        return new GetParams.Builder<GetParams.Builder, GetParams>();
    }

    public static PostParams.Builder<PostParams.Builder, PostParams> post() {
        return new PostParams.Builder<PostParams.Builder, PostParams>();
    }
}
