/*
 * Singleton HTTP client that turns parameter objects into OkHttp requests and delivers results on
 * the main thread. request builds the call through a builder class named by the params, sends
 * onBefore, and enqueues the call. handleResponse then reads and closes the body, reports
 * statistics, and routes to onError or parses through the listener. Every outcome ends with
 * onFinish and then onAfter, posted to the same main-thread Handler, so callbacks stay in order.
 * Interceptors live in one wrapper added to the client at construction, so interceptors added
 * later still apply to every call.
 */
package io.bhex.baselib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.network.cookie.persistentcookiejar.PersistentCookieJar;
import io.bhex.baselib.network.exception.NetException;
import io.bhex.baselib.network.interceptor.Interceptor;
import io.bhex.baselib.network.interceptor.InterceptorWrapper;
import io.bhex.baselib.network.params.IParams;
import io.bhex.baselib.network.params.UploadParam;
import io.bhex.baselib.network.request.IRequestBuilder;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.sdk.BhexSdk;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求入口(OkHttp3, 单例).
 * <ul>
 * <li>GET/POST/上传都走request: 请求由参数对象指定的RequestBuilder生成(GetParams拼query,
 * PostParams发表单, 带文件时发multipart).</li>
 * <li>拦截器(公共请求头、错误码检查、数组响应包装)通过addInterceptor加入, 在APPConfig中初始化.</li>
 * <li>Cookie保存在SharedPrefsCookiePersistor中, 登录凭证见CookieUtils.</li>
 * <li>回调都在主线程, 顺序为 onBefore -> onSuccess/onError -> onFinish -> onAfter;
 * 响应在网络线程中由listener.parserResponse解析.</li>
 * </ul>
 * 服务端返回的错误 {"code":"...","msg":"..."} 按正常响应解析后走onSuccess, 由CodeUtils判断;
 * 连接失败、非2xx且不是错误码响应、空响应走onError(NetException).
 */
public class HttpUtils {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final long CONNECT_TIMEOUT = 15;
    private static final long READ_TIMEOUT = 20;
    private static final long WRITE_TIMEOUT = 60;

    /**
     * volatile is needed for this double-checked locking so another thread never sees a partly
     * constructed instance.
     */
    private static volatile HttpUtils instance;

    private final OkHttpClient okHttpClient;
    /**
     * The wrapper is registered with the client once, and later addInterceptor calls mutate it, so
     * the immutable OkHttpClient still picks them up.
     */
    private final InterceptorWrapper interceptorWrapper = new InterceptorWrapper();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpUtils getInstance() {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    private HttpUtils() {
        // The cookie jar is created here, so every request and WebSocket on this client shares one
        // cookie store.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .cookieJar(new PersistentCookieJar())
                .addInterceptor(interceptorWrapper)
                .build();
    }

    /**
     * 添加拦截器. 请求按添加顺序经过, 响应按相反顺序经过; 只应在没有请求进行时调用(启动时).
     */
    public boolean addInterceptor(Interceptor interceptor) {
        if (interceptor == null) {
            return false;
        }
        return interceptorWrapper.addInterceptor(interceptor);
    }

    /**
     * 共用的OkHttpClient(同一套拦截器和Cookie), 长连接(WebSocket)也用它.
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public <T> void request(IParams params, Class<T> cls, ResponseListener<T> listener) {
        request(params, cls, listener, null);
    }

    /**
     * @param jsonBody 不为null时, 以它作为请求体(application/json)用POST发送, 忽略表单字段
     */
    public <T> void request(final IParams params, final Class<T> cls, final ResponseListener<T> listener, String jsonBody) {
        // Null params return without any callback; the listener never even gets onBefore.
        if (params == null) {
            return;
        }
        final Request request;
        try {
            // Building can fail on a bad builder class name or on errors from the builder itself;
            // any such Exception becomes an onError.
            request = buildRequest(params, jsonBody);
        } catch (Exception e) {
            DebugLog.e("HttpUtils", "build request failed: " + params.getUrl());
            if (listener != null) {
                // On the main thread onBefore runs inline, otherwise it is posted; deliverError
                // also posts to the same Handler, so onBefore still comes before onError.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBefore();
                    }
                });
            }
            deliverError(listener, new NetException("invalid request: " + params.getUrl(), e));
            return;
        }

        if (listener != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onBefore();
                }
            });
        }

        // Stamped just before enqueue so the cost in reportStatistics covers queueing, network and
        // body reading.
        params.setRequestTime(System.currentTimeMillis());
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DebugLog.e("HttpUtils", request.url() + " failed: " + e.getMessage());
                // Connection failures have no HTTP status, so the code and status fields are empty
                // and the message carries the exception text.
                reportStatistics(request, params, false, "", String.valueOf(e.getMessage()), "");
                BhexSdk.NotifyResponseError(request.url().toString(), "");
                deliverError(listener, new NetException(String.valueOf(e.getMessage()), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                handleResponse(request, params, response, cls, listener);
            }
        });
    }

    private Request buildRequest(IParams params, String jsonBody) throws Exception {
        // The builder class is loaded by name and needs a public no-argument constructor; a new
        // builder is made for each request.
        IRequestBuilder builder = (IRequestBuilder) Class.forName(params.getRequestBuilderClazz()).newInstance();
        Request request = builder.params(params).build();
        if (jsonBody != null) {
            // The JSON body replaces whatever body or method the builder chose, so the request is
            // always a POST with application/json.
            request = request.newBuilder().post(RequestBody.create(MEDIA_TYPE_JSON, jsonBody)).build();
        }
        return request;
    }

    private <T> void handleResponse(Request request, IParams params, Response response, Class<T> cls, final ResponseListener<T> listener) {
        int httpCode = response.code();
        String body;
        try {
            // The body is read fully into memory, and the finally block closes the response on
            // every path, including the read failure.
            body = response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            reportStatistics(request, params, false, String.valueOf(httpCode), String.valueOf(e.getMessage()), String.valueOf(httpCode));
            deliverError(listener, new NetException(String.valueOf(e.getMessage()), e));
            return;
        } finally {
            response.close();
        }

        JSONObject errorEnvelope = parseErrorEnvelope(body);
        // Example: HTTP 200 with {"code":"31000","msg":"bad"} counts as a failure reported with
        // code "31000" and msg "bad", yet it still reaches parsing and onSuccess below.
        boolean success = response.isSuccessful() && errorEnvelope == null;
        reportStatistics(request, params, success,
                errorEnvelope != null ? errorEnvelope.getString("code") : (response.isSuccessful() ? "" : String.valueOf(httpCode)),
                errorEnvelope != null ? errorEnvelope.getString("msg") : (response.isSuccessful() ? "" : response.message()),
                String.valueOf(httpCode));

        // Only a non-2xx response without an envelope is an error here; a non-2xx envelope is
        // parsed like a normal response.
        if (!response.isSuccessful() && errorEnvelope == null) {
            deliverError(listener, new NetException("HTTP " + httpCode + " " + response.message()));
            return;
        }
        String trimmed = body.trim();
        // A blank body or the literal text null counts as empty, since there would be nothing to
        // parse into T.
        if (trimmed.length() == 0 || "null".equals(trimmed)) {
            deliverError(listener, new NetException("empty response: " + request.url()));
            return;
        }
        // With no listener, the request is only counted in statistics; nothing is parsed.
        if (listener == null) {
            return;
        }

        T result;
        try {
            // 解析失败时BParseListener返回null, 并已把onError交给mainHandler
            result = listener.parserResponse(mainHandler, body, cls);
        } catch (final Exception e) {
            deliverError(listener, e);
            return;
        }
        final T data = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null result skips onSuccess, but onFinish and onAfter still run, so loading
                // state is always cleared.
                if (data != null) {
                    listener.onSuccess(data);
                }
                listener.onFinish();
                listener.onAfter();
            }
        });
    }

    /**
     * 顶层是带非空code(且不为"0")的JSON对象时视为错误响应, 返回该对象; 否则返回null.
     */
    static JSONObject parseErrorEnvelope(String body) {
        // Example: {"code":"0"} and {"data":1} give null, {"code":"1001","msg":"x"} is returned,
        // and a top-level array or malformed JSON gives null.
        if (body == null) {
            return null;
        }
        String trimmed = body.trim();
        // This cheap text check avoids a full JSON parse for most successful bodies.
        if (!trimmed.startsWith("{") || !trimmed.contains("\"code\"")) {
            return null;
        }
        try {
            JSONObject json = JSON.parseObject(trimmed);
            String code = json == null ? null : json.getString("code");
            if (code == null || code.length() == 0 || "0".equals(code)) {
                return null;
            }
            return json;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Always posts, even from the main thread, so the error never runs before an onBefore already
     * queued on the Handler.
     */
    private <T> void deliverError(final ResponseListener<T> listener, final Throwable error) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
                listener.onFinish();
                listener.onAfter();
            }
        });
    }

    /**
     * Inline on the main thread, so onBefore runs before request() returns when called from the
     * UI.
     */
    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 每个请求结束后把耗时和结果交给BhexSdk(OnResponseErrorListener.OnUploadNetRequest).
     * 统计上报本身(analyze.*)不再统计.
     */
    private void reportStatistics(Request request, IParams params, boolean success, String errorCode, String errorMessage, String httpCode) {
        HttpUrl url = request.url();
        // Requests whose host starts with "analyze." are skipped, so reporting a statistic never
        // triggers another statistic.
        if (url.host().startsWith("analyze.")) {
            return;
        }
        long start = params.getRequestTime();
        long now = System.currentTimeMillis();
        UploadParam uploadParam = new UploadParam();
        uploadParam.success = success;
        uploadParam.error_code = errorCode == null ? "" : errorCode;
        uploadParam.error_message = errorMessage == null ? "" : errorMessage;
        // When the request time was never set, the timestamp falls back to now and cost to 0.
        uploadParam.timestamp = String.valueOf(start > 0 ? start : now);
        // The query string is dropped, so URLs are reported without their parameters.
        uploadParam.request_url = url.newBuilder().query(null).build().toString();
        // Example: a request stamped at 1000 ms and finished at 1350 ms reports cost "350".
        uploadParam.cost = String.valueOf(start > 0 ? now - start : 0);
        uploadParam.net = getNetType();
        uploadParam.http_code = httpCode == null ? "" : httpCode;
        BhexSdk.NotifyNetRequest(uploadParam);
    }

    /**
     * Returns "wifi", "mobile" for any other connected type, "none" when offline, or "" when there
     * is no Application or the lookup throws.
     */
    private static String getNetType() {
        try {
            Context context = CApplication.getInstance();
            if (context == null) {
                return "";
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "";
        }
    }
}
