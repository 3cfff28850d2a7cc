/*
 * Buffers upload parameter records in memory and, once the buffer holds 20, posts them together as
 * a JSON array to the upload URL. GetInstance hands out one shared instance; SetUploadRequestParam
 * appends and checks the size, and UploadRequestParam serializes and sends the buffer.
 */
package io.bhex.sdk.data_manager;

import com.alibaba.fastjson.JSON;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.params.UploadParam;
import io.bhex.baselib.network.response.BaseResponse;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.trade.bean.OpenOrderResponse;

import java.util.ArrayList;
import java.util.List;

public class UploadNetRequestManager {
    private static UploadNetRequestManager mInstance;

    public static UploadNetRequestManager GetInstance(){
        if (mInstance==null){
            mInstance=new UploadNetRequestManager();
        }

        return mInstance;
    }

    /**
     * Pending records; emptied after each batch is sent.
     */
    private List<UploadParam> requestList = new ArrayList<>();

    UploadNetRequestManager(){};

    /**
     * Null params are skipped, but the size check still runs. The buffer is serialized inside
     * UploadRequestParam before clear() runs, so clearing right after the call does not empty the
     * batch being sent; the empty SimpleResponseListener ignores the reply.
     */
    public void SetUploadRequestParam(UploadParam uploadParam){
        if(uploadParam!=null){
            requestList.add(uploadParam);
        }

        if(requestList.size()>=20){
            UploadRequestParam(new SimpleResponseListener<BaseResponse>() {
            });
            requestList.clear();
        }
    }

    private void UploadRequestParam(ResponseListener listener){
        // Any exception while building or sending is caught and dropped, so the caller still
        // clears the buffer and those records are not retried.
        try{
            PostParams.Builder<PostParams.Builder, PostParams> builder = BParamsBuilder.post();
            builder.url(UrlsConfig.UPLOADREQUEST_URL);
            PostParams params = builder.build();
            // The body is the whole buffer as a JSON array, passed to the request as a raw string
            // instead of form params.
            String paramString = JSON.toJSONString(requestList);
            HttpUtils.getInstance().request(params, OpenOrderResponse.class, listener, paramString);

        }catch (Exception e){
        }
    }

}
