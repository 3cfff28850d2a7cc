/*
 * Common contract for request params: url, request-builder class name, tag, cache control and a
 * settable request time.
 */
package io.bhex.baselib.network.params;

import java.io.Serializable;

import okhttp3.CacheControl;

public interface IParams extends Serializable {
    String getUrl();
    String getRequestBuilderClazz();
    Object getTag();
    CacheControl getCacheControl();
    long getRequestTime();
    void setRequestTime(long time);
}
