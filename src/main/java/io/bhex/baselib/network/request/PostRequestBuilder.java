/*
 * Builds an OkHttp POST Request from PostParams and picks the body type by whether files are
 * attached. With no files the body is a URL-encoded form; with any files it is a multipart form
 * carrying both the plain fields and each file. The URL, tag, cache control and URL-encoded header
 * values are applied after the body is chosen, and params() must be set before build().
 */
package io.bhex.baselib.network.request;

import io.bhex.baselib.network.Encode;
import io.bhex.baselib.network.params.PostParams;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequestBuilder implements IRequestBuilder<PostParams> {

    private PostParams params;

    @Override
    public PostRequestBuilder params(PostParams params) {
        this.params = params;
        return this;
    }

    @Override
    public Request build() {

        RequestBody requestBody;

        // A null or empty file map gives a plain FormBody, but a single file switches the whole
        // body to multipart, so the fields are then sent as parts too.
        if (params.files() == null || params.files().isEmpty()) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            addParams(formBuilder, params.postParams());
            requestBody = formBuilder.build();
        } else {
            MultipartBody.Builder formBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            addParams(formBuilder, params.postParams());
            for (String key : params.files().keySet()) {
                File f = params.files().get(key);
                String fileName = f.getName();
                String fileType = guessMimeType(fileName);
                // The part body is read from the File itself, and its content type comes from
                // guessMimeType. The map key is the form field name and the file's own name is the
                // filename.
                RequestBody fileBody = RequestBody.create(MediaType.parse(fileType), f);
                formBuilder.addFormDataPart(key, params.files().get(key).getName(), fileBody);
            }
            requestBody = formBuilder.build();
        }

        Request.Builder builder = new Request.Builder()
                .url(params.getUrl())
                .tag(params.getTag())
                .post(requestBody);

        if (params.getCacheControl() != null) {
            builder.cacheControl(params.getCacheControl());
        }

        if (params.getHeaders() != null && params.getHeaders().size() > 0) {
            for (String key : params.getHeaders().keySet()) {
                builder.addHeader(key, Encode.urlEncode(params.getHeaders().get(key)));
            }
        }

        return builder.build();
    }

    /**
     * A null value is sent as an empty string rather than skipped, so every key is always present;
     * other values use toString().
     */
    private void addParams(FormBody.Builder builder, Map<String, Object> params) {

        if (params == null) {
            return;
        }

        for (String key : params.keySet()) {
            if (params.get(key) == null) {
                builder.add(key, "");
            } else {
                builder.add(key, params.get(key).toString());
            }
        }
    }

    /**
     * Each field becomes a part with its own Content-Disposition header and a body with no media
     * type, and a null value again becomes an empty string. A null or empty map adds nothing.
     */
    private void addParams(MultipartBody.Builder builder, Map<String, Object> params) {
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                final String key_ = key;
                Object value = params.get(key);
                RequestBody requestBody = RequestBody.create(null, value == null ? "" : value.toString());

                Headers headers = Headers.of("Content-Disposition",
                        "form-data; name=\"" + key_ + "\"");

                builder.addPart(headers, requestBody);
            }
        }
    }

    /**
     * Looks up the type from the file name's extension through the platform FileNameMap. An
     * unknown extension, or a name with none, falls back to application/octet-stream.
     */
    private String guessMimeType(String fileName) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(fileName);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }
}
