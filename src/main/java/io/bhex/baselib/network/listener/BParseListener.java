/*
 * Parses a response string into the requested class with fastjson; on any parse failure it posts
 * onError to the given handler and returns null.
 */
package io.bhex.baselib.network.listener;

import android.os.Handler;

import com.alibaba.fastjson.JSON;

import io.bhex.baselib.network.response.ResponseListener;

public abstract class BParseListener<T> implements ResponseListener<T> {
    @Override
    public T parserResponse(Handler handler, final String response, Class<T> clazz) {
        T obj = null;
        try {
            obj = JSON.parseObject(response, clazz);
        } catch(final Exception e) {
            // Posting instead of calling directly makes onError run on the handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onError(e);
                }
            });
        }
        return obj;
    }
}
