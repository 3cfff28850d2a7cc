/*
 * Holds the request settings shared by every params type. A subclass builder gathers values, and
 * build() hands the builder to the constructor. The constructor can start from an earlier params
 * object given to base(), and the builder's own values then take precedence.
 */
package io.bhex.baselib.network.params;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.CacheControl;

public abstract class AbstractParams implements IParams {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers = new HashMap<>();
    protected CacheControl cacheControl;
    /**
     * The constructor never sets this, so it stays 0 until setRequestTime is called.
     */
    protected long requestTime;

    public AbstractParams(Builder builder){

        // Only url and tag come from the base; headers and cache control come from this builder
        // alone.
        if(builder.baseParams != null){
            url = builder.baseParams.url;
            tag = builder.baseParams.tag;

        }

        // A null or empty builder url keeps the base's url, so base url "a" with builder url ""
        // gives "a".
        if(!TextUtils.isEmpty(builder.url)){
            url = builder.url;
        }

        if (builder.tag != null) {
            tag = builder.tag;
        }

        cacheControl = builder.cacheControl;

        // The builder's own map is kept, so headers added to the same builder afterwards still
        // appear here.
        headers = builder.headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public long getRequestTime() {
        return requestTime;
    }

    @Override
    public void setRequestTime(long time) {
        requestTime = time;
    }

    @Override
    public CacheControl getCacheControl() {
        return cacheControl;
    }

    /**
     * B is the concrete builder type, so the unchecked casts of this let chained calls stay on the
     * subclass.
     */
    public static abstract class Builder<B extends Builder, T extends AbstractParams> {
        public T baseParams;
        protected String url;
        protected Object tag;
        protected Map<String, String> headers = new HashMap<>();
        protected CacheControl cacheControl;

        public B base(T baseParams) {
            this.baseParams = baseParams;
            return (B) this;
        }

        public B url(String url) {
            this.url = url;
            return (B) this;
        }

        public B tag(Object tag) {
            this.tag = tag;
            return (B) this;
        }

        public B cacheControl(CacheControl cacheControl){
            this.cacheControl = cacheControl;
            return (B) this;
        }

        public abstract B addParam(String key, Object value);

        public void addHeader(String key, String value) {
            headers.put(key, value);
        }

        public abstract T build();
    }
}
