/*
 * Query-string params: values are URL-encoded as they are added, merged over a base's map, and
 * appended to the url on every getUrl call.
 */
package io.bhex.baselib.network.params;

import io.bhex.baselib.network.request.GetRequestBuilder;
import io.bhex.baselib.utils.DebugLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class GetParams extends AbstractParams implements IGetParams {
    private static final long serialVersionUID = -1220428192068000189L;
    private Map<String, Object> getParamsMap = new HashMap<>();

    public GetParams(Builder<? extends Builder, ? extends GetParams> builder){
        super(builder);

        // Base entries go in first, so a builder entry with the same key replaces them.
        if(builder.baseParams != null){
            getParamsMap.putAll(builder.baseParams.getParams());
        }

        getParamsMap.putAll(builder.getParams);
    }

    @Override
    public String getUrl(){

        return generateUrlWithParams();
    }

    private String generateUrlWithParams(){

        if(getParamsMap.isEmpty()){

            return url;
        }

        StringBuilder builder = new StringBuilder(url);
        // Any text after an existing '?' is dropped and rebuilt from the map, so "a?x=1" with
        // params {y:2} gives "a?y=2".
        if(builder.indexOf("?") == -1) {
            builder.append("?");
        } else {
            builder = new StringBuilder(builder.substring(0, builder.indexOf("?") + 1));
        }

        // Pairs follow HashMap iteration order, not the order they were added.
        for(String key : getParamsMap.keySet()){
            builder.append(key + "=" + getParamsMap.get(key) + "&");
        }

        // Strips the trailing '&': "a?" plus {y:2} becomes "a?y=2&" and then "a?y=2".
        return builder.substring(0, builder.length() - 1);
    }

    @Override
    public Map<String, Object> getParams() {
        return getParamsMap;
    }

    @Override
    public String getRequestBuilderClazz() {
        return GetRequestBuilder.class.getName();
    }

    public static class Builder<B extends Builder, P extends GetParams> extends AbstractParams.Builder<B, P>{
        private Map<String, Object> getParams = new HashMap<>();


        @Deprecated
        public B addGetParams(String key, Object value) {
            return addParam(key, value);
        }

        @Override
        public B addParam(String key, Object value) {
            try{
                // Encoding calls value.toString(), so a null value throws; the catch then logs and
                // stores the raw value unencoded.
                getParams.put(key, URLEncoder.encode(value.toString(), "UTF-8"));
            } catch (Exception e){
                DebugLog.e(e);
                getParams.put(key, value);
            }
            return (B) this;
        }

        @Override
        public P build(){

            return (P)new GetParams(this);
        }
    }
}
