/*
 * Keeps one WebSocket connection alive and routes its messages to registered subscriptions.
 * SubSocketApi stores each Subscription under a fresh id and sends it at once or when the socket
 * opens, and onSocketOpen resends every stored one after each reconnect. The OkHttp listener
 * funnels into onSocketOpen, onSocketMessage and onSocketClosed, which ignore any socket other
 * than the current mWebSocket. Connection flags change under synchronized(this), one daemon timer
 * thread runs the heartbeat and reconnect tasks, and parsed results are posted to handlers on the
 * main looper.
 */
package io.bhex.sdk.socket;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.utils.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * 一条WebSocket长连接(OkHttp3), 与HTTP请求共用拦截器和Cookie(交易长连接靠登录Cookie鉴权).
 * <p>
 * 协议(JSON文本帧):
 * <ul>
 * <li>订阅: 订阅对象的字段加上id, 如 {"id":"3","topic":"diffDepth","event":"sub","symbol":"301.BTCUSDT","limit":100}</li>
 * <li>取消: 同一对象, event改为"cancel", id不变</li>
 * <li>推送: {"id":"3","topic":"diffDepth","data":[...], ...}, 整条消息按订阅时的类型解析;
 * 按id找订阅, 没有id(或id未知)时交给同topic的所有"sub"订阅.
 * 没有data也没有错误码的消息(如订阅应答)不回调.</li>
 * <li>错误: {"id":"3","code":"...","msg":"..."}, 回调onFailed(msg)</li>
 * <li>心跳: 服务端发 {"ping":x} 时回 {"pong":x}; isXieyi为true时客户端每15秒发 {"ping":毫秒时间},
 * 45秒没有收到任何消息则断开重连; 为false时只用WebSocket的ping帧保活.</li>
 * </ul>
 * 断线后自动重连(2秒起, 逐次加倍, 最多30秒), 连上后重新发送所有有效订阅.
 * "req"订阅收到应答后即删除, 除非设置了needReSub.
 * 二进制帧按gzip压缩的JSON处理.
 */
public class BHSocketController {

    private static final String TAG = "BHSocket";
    /**
     * Backoff bounds: successive reconnect delays run 2000, 4000, 8000, 16000, then stay at 30000
     * ms.
     */
    private static final long RECONNECT_MIN_MS = 2000;
    private static final long RECONNECT_MAX_MS = 30000;
    private static final long HEARTBEAT_MS = 15000;
    /**
     * 45000 ms, three missed heartbeat periods without any inbound message, marks the connection
     * as dead.
     */
    private static final long DEAD_MS = HEARTBEAT_MS * 3;
    /**
     * Interval for OkHttp ping frames, used only when the application-level heartbeat is off.
     */
    private static final long PING_FRAME_MS = 20000;
    /** 进程内所有长连接共用, 保证id唯一 */
    private static final AtomicInteger ID_GENERATOR = new AtomicInteger(0);

    private final String mUrl;
    private final boolean mIsXieyi;
    /**
     * Concurrent map because OkHttp callback threads read it while callers and dispatch add and
     * remove entries.
     */
    private final Map<Integer, Subscription> mSubscriptions = new ConcurrentHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shut down by release; any later schedule call throws, which scheduleReconnect and
     * startHeartbeat catch.
     */
    private final ScheduledExecutorService mScheduler;

    /**
     * Built lazily by the first connect and reused by every reconnect.
     */
    private OkHttpClient mClient;
    /**
     * Identity of the current socket: callbacks from any other socket are dropped, and nulling it
     * first is how release and disConnectSocket keep their own close from scheduling a reconnect.
     */
    private volatile WebSocket mWebSocket;
    private volatile boolean mOpen = false;
    /**
     * True from newWebSocket until open or close, so a second connect cannot start in parallel.
     */
    private boolean mConnecting = false;
    private volatile boolean mReleased = false;
    /**
     * Blocks connect and scheduleReconnect until the next SubSocketApi clears it.
     */
    private boolean mManualDisconnected = false;
    /**
     * Doubled after each scheduled attempt and reset to the minimum on a successful open.
     */
    private long mReconnectDelay = RECONNECT_MIN_MS;
    /**
     * Refreshed by every text from the current socket and read by the heartbeat's dead check.
     */
    private volatile long mLastMessageTime = 0;
    private ScheduledFuture<?> mHeartbeatFuture;
    private ScheduledFuture<?> mReconnectFuture;

    /**
     * @param url     wss地址, 为空时不连接(只靠HTTP轮询)
     * @param isXieyi 是否使用应用层心跳 {"ping":x}/{"pong":x}
     */
    public BHSocketController(String url, boolean isXieyi) {
        mUrl = url;
        mIsXieyi = isXieyi;
        // Daemon thread, so pending timers never keep the process alive.
        mScheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "BHSocket-timer");
                thread.setDaemon(true);
                return thread;
            }
        });
        // Connects at once; an empty url makes connect return without doing anything.
        connect();
    }

    public boolean isOpen() {
        return mOpen;
    }

    /**
     * 关闭连接并清除所有订阅, 之后不再重连.
     */
    public void release() {
        WebSocket webSocket;
        // The socket is taken and cleared under the lock and closed outside it; its later onClosed
        // then fails the identity check and triggers no reconnect.
        synchronized (this) {
            mReleased = true;
            mOpen = false;
            mConnecting = false;
            webSocket = mWebSocket;
            mWebSocket = null;
            cancelTimers();
        }
        // Subscriptions are dropped for good, unlike disConnectSocket, which keeps them for the
        // next connection.
        mSubscriptions.clear();
        mScheduler.shutdownNow();
        if (webSocket != null) {
            webSocket.close(1000, "release");
        }
    }

    /**
     * 断开连接但保留订阅, 直到下一次订阅时才重新连接.
     */
    @Deprecated
    public void disConnectSocket() {
        WebSocket webSocket;
        synchronized (this) {
            mManualDisconnected = true;
            mOpen = false;
            mConnecting = false;
            webSocket = mWebSocket;
            mWebSocket = null;
            cancelTimers();
        }
        if (webSocket != null) {
            webSocket.close(1000, "disconnect");
        }
    }

    /**
     * 订阅. 已连接时立即发送, 否则连上后发送.
     *
     * @return 订阅id, 取消订阅时使用
     */
    public <T> int SubSocketApi(WebSocketBaseBean socketBean, Class<T> responseClass, SocketResponseHandler<T> handler) {
        // Returns -1 for a null bean; real ids start at 1 because the shared counter starts at 0
        // and is incremented first.
        if (socketBean == null) {
            return -1;
        }
        int id = ID_GENERATOR.incrementAndGet();
        Subscription<T> subscription = new Subscription<>(id, socketBean, responseClass, handler);
        // Stored before checking mOpen, so a socket opening meanwhile includes it in its resend
        // snapshot.
        mSubscriptions.put(id, subscription);
        boolean needConnect;
        synchronized (this) {
            // A new subscription undoes disConnectSocket, letting connect and reconnect run again.
            if (mManualDisconnected) {
                mManualDisconnected = false;
            }
            // needConnect is decided under the lock, while mOpen is read again below without it.
            needConnect = !mOpen && !mConnecting;
        }
        if (mOpen) {
            // If buildMessage fails it returns null and send returns false, so nothing goes out
            // for this subscription.
            send(buildMessage(subscription, socketBean.event));
        } else if (needConnect) {
            connect();
        }
        return id;
    }

    /**
     * 取消订阅. 已连接时通知服务端(event为"cancel").
     */
    public void UnSubSocketApi(int id) {
        // Removed locally first: later pushes carrying this id no longer match it and fall back to
        // topic matching.
        Subscription subscription = mSubscriptions.remove(id);
        // Only "sub" entries get a cancel frame; "req" entries and closed sockets need just the
        // removal, since resends after a reconnect come from the map.
        if (subscription != null && mOpen && "sub".equalsIgnoreCase(subscription.bean.event)) {
            send(buildMessage(subscription, "cancel"));
        }
    }

    private void connect() {
        // An empty url means no socket at all, and no reconnect is ever scheduled.
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        Request request;
        synchronized (this) {
            if (mReleased || mManualDisconnected || mOpen || mConnecting) {
                return;
            }
            try {
                // A malformed url makes the builder throw; this is logged and no reconnect is
                // scheduled.
                request = new Request.Builder().url(mUrl).build();
            } catch (Exception e) {
                DebugLog.e(TAG, "invalid socket url: " + mUrl);
                return;
            }
            if (mClient == null) {
                // Derived from the shared HTTP client so interceptors and cookies carry over; read
                // timeout 0 keeps the idle socket open, and ping frames are off (0) when the
                // {"ping"} heartbeat is used.
                mClient = HttpUtils.getInstance().getOkHttpClient().newBuilder()
                        .readTimeout(0, TimeUnit.MILLISECONDS)
                        .pingInterval(mIsXieyi ? 0 : PING_FRAME_MS, TimeUnit.MILLISECONDS)
                        .build();
            }
            // The flag is set before newWebSocket returns, because the listener fires later on an
            // OkHttp thread.
            mConnecting = true;
            mWebSocket = mClient.newWebSocket(request, new SocketListener());
        }
    }

    private synchronized void scheduleReconnect() {
        if (mReleased || mManualDisconnected || mOpen || mConnecting) {
            return;
        }
        // At most one reconnect may be pending; repeated close callbacks do not stack timers.
        if (mReconnectFuture != null && !mReconnectFuture.isDone()) {
            return;
        }
        long delay = mReconnectDelay;
        // The current delay is used now and the doubled one next time; for example 16000 is used
        // now and the following attempt waits min(32000, 30000) = 30000.
        mReconnectDelay = Math.min(mReconnectDelay * 2, RECONNECT_MAX_MS);
        try {
            mReconnectFuture = mScheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            }, delay, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // 已release
        }
    }

    private synchronized void startHeartbeat() {
        // Without the application-level heartbeat, liveness rests only on OkHttp ping frames and
        // no dead check runs.
        if (!mIsXieyi || mReleased) {
            return;
        }
        // Each open replaces the previous heartbeat task instead of adding a second one.
        if (mHeartbeatFuture != null) {
            mHeartbeatFuture.cancel(false);
        }
        try {
            mHeartbeatFuture = mScheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    WebSocket webSocket = mWebSocket;
                    if (!mOpen || webSocket == null) {
                        return;
                    }
                    // Example: a message at 0 ms and ticks at 15000, 30000 and 45000 ms pass, but
                    // at 60000 ms the gap exceeds 45000; cancel drops the socket, and the
                    // resulting listener failure goes through onSocketClosed and schedules a
                    // reconnect.
                    if (System.currentTimeMillis() - mLastMessageTime > DEAD_MS) {
                        DebugLog.w(TAG, "no message for " + DEAD_MS + "ms, reconnect " + mUrl);
                        webSocket.cancel();
                        return;
                    }
                    JSONObject ping = new JSONObject();
                    ping.put("ping", System.currentTimeMillis());
                    webSocket.send(ping.toJSONString());
                }
            }, HEARTBEAT_MS, HEARTBEAT_MS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // 已release
        }
    }

    /**
     * Called only with the lock held, by release and disConnectSocket.
     */
    private void cancelTimers() {
        if (mHeartbeatFuture != null) {
            mHeartbeatFuture.cancel(false);
            mHeartbeatFuture = null;
        }
        if (mReconnectFuture != null) {
            mReconnectFuture.cancel(false);
            mReconnectFuture = null;
        }
    }

    private boolean send(String message) {
        // The volatile field is read once, so the null check and the send use the same socket.
        WebSocket webSocket = mWebSocket;
        if (webSocket == null || message == null) {
            return false;
        }
        DebugLog.d(TAG, "send: " + message);
        return webSocket.send(message);
    }

    private static String buildMessage(Subscription subscription, String event) {
        try {
            // Public bean fields become the message body; key is removed below so local-only data
            // never goes out.
            Object json = JSON.toJSON(subscription.bean);
            JSONObject message = json instanceof JSONObject ? (JSONObject) json : new JSONObject();
            message.remove("key");
            // The id is sent as a string, so the server echoes it back and onSocketMessage can
            // parse it with Integer.parseInt.
            message.put("id", String.valueOf(subscription.id));
            // A non-null event overrides the bean's own; for example a bean with topic
            // "realtimes", event "sub" and id 7 is sent with "event":"cancel" when unsubscribing.
            if (event != null) {
                message.put("event", event);
            }
            return message.toJSONString();
        } catch (Exception e) {
            DebugLog.e(e);
            return null;
        }
    }

    private void onSocketOpen(WebSocket webSocket) {
        List<Subscription> subscriptions;
        synchronized (this) {
            // A socket that opens after being replaced or released is closed instead of adopted.
            if (webSocket != mWebSocket || mReleased) {
                webSocket.close(1000, null);
                return;
            }
            mOpen = true;
            mConnecting = false;
            mReconnectDelay = RECONNECT_MIN_MS;
            // Seeds the dead check so the 45-second window starts at the open, not at some earlier
            // message.
            mLastMessageTime = System.currentTimeMillis();
            // The snapshot is copied under the lock and sent outside it, so subscribe calls are
            // not blocked while sending.
            subscriptions = new ArrayList<Subscription>(mSubscriptions.values());
        }
        DebugLog.d(TAG, "open: " + mUrl);
        // Every stored subscription is sent again, so after a reconnect the server state matches
        // the map.
        for (Subscription subscription : subscriptions) {
            send(buildMessage(subscription, subscription.bean.event));
        }
        startHeartbeat();
    }

    /**
     * Both onClosed and onFailure end here; only the reconnect timer survives, since
     * scheduleReconnect runs right after.
     */
    private void onSocketClosed(WebSocket webSocket, String reason) {
        synchronized (this) {
            // Stale sockets, including those closed by release or disConnectSocket, are ignored,
            // so their close schedules nothing.
            if (webSocket != mWebSocket) {
                return;
            }
            mOpen = false;
            mConnecting = false;
            mWebSocket = null;
            if (mHeartbeatFuture != null) {
                mHeartbeatFuture.cancel(false);
                mHeartbeatFuture = null;
            }
        }
        DebugLog.d(TAG, "closed: " + mUrl + " " + reason);
        scheduleReconnect();
    }

    private void onSocketMessage(WebSocket webSocket, String text) {
        if (webSocket != mWebSocket || text == null) {
            return;
        }
        // Stamped before parsing, so even text that is not JSON counts as a sign the connection is
        // alive.
        mLastMessageTime = System.currentTimeMillis();
        JSONObject json;
        try {
            json = JSON.parseObject(text);
        } catch (Exception e) {
            DebugLog.w(TAG, "not json: " + text);
            return;
        }
        if (json == null) {
            return;
        }
        // A server ping is answered at once with the same value; it never reaches subscriptions.
        if (json.containsKey("ping")) {
            JSONObject pong = new JSONObject();
            pong.put("pong", json.get("ping"));
            send(pong.toJSONString());
            return;
        }
        // Replies to our own pings only refresh mLastMessageTime above.
        if (json.containsKey("pong")) {
            return;
        }

        List<Subscription> targets = new ArrayList<>();
        String id = json.getString("id");
        if (!TextUtils.isEmpty(id)) {
            try {
                // Ids that are not numeric, or not in the map, leave targets empty and fall
                // through to topic matching.
                Subscription subscription = mSubscriptions.get(Integer.parseInt(id));
                if (subscription != null) {
                    targets.add(subscription);
                }
            } catch (NumberFormatException e) {
                // 不是本端分配的id
            }
        }
        // Example: {"topic":"realtimes","data":[...]} without an id goes to every "realtimes"
        // subscription whose event is "sub"; "req" entries never receive such broadcasts.
        if (targets.isEmpty()) {
            String topic = json.getString("topic");
            if (!TextUtils.isEmpty(topic)) {
                for (Subscription subscription : mSubscriptions.values()) {
                    if (topic.equals(subscription.bean.topic) && "sub".equalsIgnoreCase(subscription.bean.event)) {
                        targets.add(subscription);
                    }
                }
            }
        }
        for (Subscription subscription : targets) {
            dispatch(subscription, text, json);
        }
    }

    private void dispatch(final Subscription subscription, String text, JSONObject json) {
        boolean isReq = "req".equalsIgnoreCase(subscription.bean.event);
        String code = json.getString("code");
        // Any code other than empty or "0" is an error; the text passed to onFailed is msg, or the
        // code when msg is empty.
        if (!TextUtils.isEmpty(code) && !"0".equals(code)) {
            String msg = json.getString("msg");
            final String message = TextUtils.isEmpty(msg) ? code : msg;
            // A failed "req" is dropped whatever needReSub says, while a failed "sub" stays
            // registered.
            if (isReq) {
                mSubscriptions.remove(subscription.id);
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    subscription.handler.onFailed(message);
                }
            });
            return;
        }
        // A "req" stays registered until a message with data arrives.
        if (!json.containsKey("data")) {
            // 订阅应答等不带数据的消息
            return;
        }
        // Removed before parsing, so a one-shot request is dropped even if parsing then fails.
        if (isReq && TextUtils.isEmpty(subscription.bean.needReSub)) {
            mSubscriptions.remove(subscription.id);
        }
        final Object result;
        try {
            // The whole message is parsed, not only data, so responseClass must model the outer
            // object.
            result = JSON.parseObject(text, subscription.responseClass);
        } catch (final Exception e) {
            DebugLog.e(TAG, "parse failed: " + e.getMessage());
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    subscription.handler.onFailed(String.valueOf(e.getMessage()));
                }
            });
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                subscription.handler.onSuccess(result);
            }
        });
    }

    /**
     * Reads the whole gzip stream into memory and decodes it as UTF-8; a corrupt stream throws
     * IOException and the frame is dropped.
     */
    private static String gunzip(byte[] bytes) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private class SocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            onSocketOpen(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            onSocketMessage(webSocket, text);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            byte[] data = bytes.toByteArray();
            String text;
            try {
                // Binary frames starting with the gzip magic bytes 1f 8b are decompressed; any
                // other binary frame is read as UTF-8 text.
                if (data.length > 2 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
                    text = gunzip(data);
                } else {
                    text = bytes.utf8();
                }
            } catch (IOException e) {
                DebugLog.e(e);
                return;
            }
            onSocketMessage(webSocket, text);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Replies to the server's close with 1000 so the handshake completes and onClosed
            // follows.
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            onSocketClosed(webSocket, code + " " + reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            onSocketClosed(webSocket, t == null ? "failure" : String.valueOf(t.getMessage()));
        }
    }

    /**
     * Ties one bean to its id, result class and handler; SubSocketApi types them together, which
     * is what allows the unchecked onSuccess call.
     */
    private static class Subscription<T> {
        final int id;
        final WebSocketBaseBean bean;
        final Class<T> responseClass;
        final SocketResponseHandler<T> handler;

        Subscription(int id, WebSocketBaseBean bean, Class<T> responseClass, SocketResponseHandler<T> handler) {
            this.id = id;
            this.bean = bean;
            this.responseClass = responseClass;
            this.handler = handler;
        }
    }
}
