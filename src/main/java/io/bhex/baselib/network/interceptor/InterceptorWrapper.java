/*
 * Folds an ordered list of the library's own interceptors into one OkHttp interceptor, so each can
 * rewrite the outgoing request and the incoming response around a single network call.
 */
package io.bhex.baselib.network.interceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class InterceptorWrapper implements okhttp3.Interceptor {

    /**
     * Insertion order sets request order; add allows duplicates, and remove drops only the first
     * match.
     */
    private List<io.bhex.baselib.network.interceptor.Interceptor> list = new ArrayList<>();


    // requests pass through the interceptors in order, responses in reverse order
    @Override
    public Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        for (io.bhex.baselib.network.interceptor.Interceptor interceptor : list){
            request = interceptor.intercept(request, chain);
        }

        // proceed runs exactly once, with the request as rewritten by every interceptor in the
        // list.
        Response response = chain.proceed(request);
        for (int i = list.size() - 1; i >= 0; i--){
            response = list.get(i).intercept(response, chain);
        }

        return response;
    }

    public boolean addInterceptor(io.bhex.baselib.network.interceptor.Interceptor interceptor){

        return list.add(interceptor);
    }

    public boolean removeInterceptor(io.bhex.baselib.network.interceptor.Interceptor interceptor){

        return list.remove(interceptor);
    }

}
