/*
 * Turns a params object into an OkHttp Request: params supplies the input, and build produces the
 * request.
 */
package io.bhex.baselib.network.request;

import io.bhex.baselib.network.params.IParams;

import okhttp3.Request;

/**
 * 由请求参数生成OkHttp的Request. 实现类需要有无参构造方法, HttpUtils按
 * IParams.getRequestBuilderClazz()返回的类名反射创建.
 */
public interface IRequestBuilder<P extends IParams> {

    IRequestBuilder params(P params);

    Request build();
}
