/*
 * Form-body params plus file attachments, each kept in its own map. A base params object's maps
 * are copied first, and this builder's entries then override any equal keys.
 */
package io.bhex.baselib.network.params;

import io.bhex.baselib.network.request.PostRequestBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PostParams extends AbstractParams implements IPostParams {
    private static final long serialVersionUID = -2230622301352829649L;
    private Map<String, Object> postParamsMap = new HashMap<>();
    private Map<String, File> fileMap = new HashMap<>();

    public PostParams(Builder<? extends Builder, ? extends PostParams> builder){
        super(builder);

        if(builder.baseParams != null){
            PostParams params = builder.baseParams;
            postParamsMap.putAll(params.postParamsMap);
            fileMap.putAll(params.fileMap);
        }
        postParamsMap.putAll(builder.postMap);
        fileMap.putAll(builder.fileMap);
    }

    @Override
    public Map<String, Object> postParams() {
        return postParamsMap;
    }

    @Override
    public Map<String, File> files() {
        return fileMap;
    }

    @Override
    public String getRequestBuilderClazz() {
        return PostRequestBuilder.class.getName();
    }

    public static class Builder<S extends Builder, T extends PostParams> extends AbstractParams.Builder<S, T>{
        Map<String, Object> postMap = new HashMap<>();
        Map<String, File> fileMap = new HashMap<>();


        @Deprecated
        public S addPostParam(String key, Object value){
            return addParam(key, value);
        }

        @Override
        public S addParam(String key, Object value) {
            postMap.put(key, value);
            return (S) this;
        }

        /**
         * Only an existing regular file is kept. A missing path or a directory is skipped without
         * error, and a null file throws.
         */
        public S addFile(String key, File file){

            if(file.exists() && file.isFile()){

                fileMap.put(key, file);
            }

            return (S) this;
        }

        @Override
        public T build() {
            // Defaults the tag to this builder's url. With base tag "t", builder url "u" and no
            // tag, the result's tag is "u". If both the tag and the url are null, the base's tag
            // survives.
            if(tag == null){
                tag = url;
            }
            return (T) new PostParams(this);
        }
    }

}
