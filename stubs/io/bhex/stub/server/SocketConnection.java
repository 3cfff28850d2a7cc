/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One websocket connection, speaking the client's (BHSocketController's) protocol in JSON text:
 * <ul>
 * <li>in: {"id":"3","topic":"realtimes","event":"sub","symbol":"301.BTCUSDT,301.ETHUSDT"};
 * "req" instead of "sub" answers once; "cancel" with the same id ends it.</li>
 * <li>out: {"id":"3","topic":"realtimes","symbol":...,"f":true,"sendTime":ms,"data":[...]},
 * f true on the first push of a subscription.</li>
 * <li>errors: {"id":"3","code":"<code>","msg":"<text>"}: unknown topic 404, topic that needs a
 * login without a valid au_token cookie at the handshake 30000.</li>
 * <li>{"ping":x} is answered {"pong":x}.</li>
 * </ul>
 */
public final class SocketConnection extends WebSocketListener {

    /** A topic: keeps its subscriptions and pushes to them. */
    public interface Topic {
        boolean needsLogin();

        /** A new subscription: push what there is now (once), and later changes unless one-shot. */
        void open(Subscription subscription);

        void close(Subscription subscription);
    }

    public final class Subscription {
        public final String id;
        public final String topic;
        /** The subscribe message as sent. */
        public final JSONObject request;
        /** "req": answered once, then over. */
        public final boolean oneShot;
        /** The session at the handshake, or null. */
        public final Sessions.Session session;
        private volatile boolean first = true;
        private volatile boolean closed;

        Subscription(String id, String topic, JSONObject request, boolean oneShot, Sessions.Session session) {
            this.id = id;
            this.topic = topic;
            this.request = request;
            this.oneShot = oneShot;
            this.session = session;
        }

        /** The subscribed symbols: "symbol" split at commas. */
        public List<String> symbols() {
            String symbol = request.getString("symbol");
            List<String> list = new ArrayList<>();
            if (symbol != null) {
                for (String s : Arrays.asList(symbol.split(","))) {
                    if (!s.trim().isEmpty()) {
                        list.add(s.trim());
                    }
                }
            }
            return list;
        }

        /** A field of the message, or of its "params" object. */
        public String param(String name) {
            String value = request.getString(name);
            JSONObject params = request.getJSONObject("params");
            return value != null || params == null ? value : params.getString(name);
        }

        public boolean isClosed() {
            return closed;
        }

        public synchronized void push(Object data) {
            if (closed) {
                return;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("topic", topic);
            if (request.containsKey("symbol")) {
                m.put("symbol", request.getString("symbol"));
            }
            m.put("f", first);
            m.put("sendTime", System.currentTimeMillis());
            m.put("data", data);
            first = false;
            send(m);
            if (oneShot) {
                closed = true;
            }
        }
    }

    private final Map<String, Topic> topics;
    private final Sessions sessions;
    private final String token;
    private final Map<String, Subscription> subscriptions = new ConcurrentHashMap<>();
    private volatile WebSocket webSocket;

    SocketConnection(Map<String, Topic> topics, Sessions sessions, String token) {
        this.topics = topics;
        this.sessions = sessions;
        this.token = token;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        this.webSocket = webSocket;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        JSONObject message;
        try {
            message = JSON.parseObject(text);
        } catch (Exception e) {
            message = null;
        }
        if (message == null) {
            fail(null, ApiError.BAD_REQUEST, "not a JSON object");
            return;
        }
        if (message.containsKey("ping")) {
            Map<String, Object> pong = new LinkedHashMap<>();
            pong.put("pong", message.get("ping"));
            send(pong);
            return;
        }
        if (message.containsKey("pong")) {
            return;
        }
        String id = message.getString("id");
        String topicName = message.getString("topic");
        String event = message.getString("event");
        if ("cancel".equals(event)) {
            Subscription old = id == null ? null : subscriptions.remove(id);
            if (old != null) {
                close(old);
            }
            return;
        }
        if (!"sub".equals(event) && !"req".equals(event)) {
            fail(id, ApiError.BAD_REQUEST, "unknown event: " + event);
            return;
        }
        if (id == null) {
            fail(null, ApiError.BAD_REQUEST, "missing id");
            return;
        }
        Topic topic = topicName == null ? null : topics.get(topicName);
        if (topic == null) {
            fail(id, ApiError.NOT_FOUND, "unknown topic: " + topicName);
            return;
        }
        Sessions.Session session = sessions.find(token);
        if (topic.needsLogin() && session == null) {
            fail(id, ApiError.NO_LOGIN, "not logged in");
            return;
        }
        Subscription subscription = new Subscription(id, topicName, message, "req".equals(event), session);
        if (!subscription.oneShot) {
            Subscription old = subscriptions.put(id, subscription);
            if (old != null) {
                close(old);
            }
        }
        topic.open(subscription);
    }

    private void close(Subscription subscription) {
        subscription.closed = true;
        topics.get(subscription.topic).close(subscription);
    }

    private void closeAll() {
        for (Subscription subscription : new ArrayList<>(subscriptions.values())) {
            close(subscription);
        }
        subscriptions.clear();
    }

    private void fail(String id, String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (id != null) {
            m.put("id", id);
        }
        m.putAll(ApiError.envelope(code, msg));
        send(m);
    }

    private void send(Map<String, Object> message) {
        WebSocket ws = webSocket;
        if (ws != null) {
            ws.send(JSON.toJSONString(message));
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
        closeAll();
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        closeAll();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        closeAll();
    }
}
