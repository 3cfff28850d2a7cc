/*
 * A list that acts as one response interceptor, passing a response string through its members in
 * order; an empty list returns it unchanged.
 */
package io.bhex.baselib.network.interceptor;

import java.util.ArrayList;

public class ResponseInterceptors extends ArrayList<ResponseInterceptor> implements ResponseInterceptor {


    @Override
    public String intercept(String response) {

        for (ResponseInterceptor interceptor : this) {
            response = interceptor.intercept(response);
        }

        return response;
    }
}
