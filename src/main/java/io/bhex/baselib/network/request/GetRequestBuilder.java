/*
 * Turns a GetParams into an OkHttp GET Request. params() stores the input and returns the builder
 * for chaining, and build() then reads the URL, tag, headers and cache control from it, so
 * params() must be called before build().
 */
package io.bhex.baselib.network.request;

import io.bhex.baselib.network.Encode;
import io.bhex.baselib.network.params.GetParams;

import okhttp3.Request;

public class GetRequestBuilder implements IRequestBuilder<GetParams> {

    private GetParams params;

    @Override
    public IRequestBuilder params(GetParams params) {
        this.params = params;
        return this;
    }

    @Override
    public Request build() {

        Request.Builder builder = new Request.Builder()
                .url(params.getUrl())
                .tag(params.getTag())
                .get();

        if (params.getHeaders() != null && params.getHeaders().size() > 0) {
            for (String key : params.getHeaders().keySet()) {
                    // Each header value goes through Encode.urlEncode before it is added, while
                    // header names are used unchanged.
                    builder.addHeader(key, Encode.urlEncode(params.getHeaders().get(key)));
            }
        }

        if (params.getCacheControl() != null){
            builder.cacheControl(params.getCacheControl());
        }

        return builder.build();
    }
}
