/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The dispatcher: a table of path -> handler (any host, any method; a path ending in "/" serves
 * each path right under it), and of websocket path -> topics. A handler returns the answer's JSON
 * value (a Map or List, the bean's own fields), or a whole MockResponse (an image), or throws
 * ApiError for {"code","msg"}. Unknown paths get 404 {"code":"404",...}; a handler that fails
 * otherwise gets 500 {"code":"999999",...}. Every request is recorded.
 */
public final class Router extends Dispatcher {

    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    private static final int MAX_SEEN = 2000;

    private final State state;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, SocketConnection.Topic>> sockets = new ConcurrentHashMap<>();
    private final LinkedList<SeenRequest> seen = new LinkedList<>();

    Router(State state) {
        this.state = state;
    }

    /** Serves path (e.g. "/ms_api/basic/countries") with handler. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Makes path a websocket endpoint and adds a topic to it. */
    public void topic(String path, String name, SocketConnection.Topic topic) {
        Map<String, SocketConnection.Topic> topics = sockets.get(path);
        if (topics == null) {
            topics = new ConcurrentHashMap<>();
            sockets.put(path, topics);
        }
        topics.put(name, topic);
    }

    /** Makes path a websocket endpoint (its topics come later). */
    public void socket(String path) {
        if (!sockets.containsKey(path)) {
            sockets.put(path, new ConcurrentHashMap<String, SocketConnection.Topic>());
        }
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        Call call = new Call(request, state.sessions);
        synchronized (seen) {
            seen.add(call.seen());
            if (seen.size() > MAX_SEEN) {
                seen.removeFirst();
            }
        }
        try {
            Map<String, SocketConnection.Topic> topics = sockets.get(call.path());
            if (topics != null) {
                if (!call.isWebSocketUpgrade()) {
                    throw ApiError.badRequest("websocket only: " + call.path());
                }
                return new MockResponse().withWebSocketUpgrade(
                        new SocketConnection(topics, state.sessions, call.cookie(Sessions.COOKIE_NAME)));
            }
            Handler handler = routes.get(call.path());
            if (handler == null) {
                handler = routes.get(call.path().substring(0, call.path().lastIndexOf('/') + 1));
            }
            if (handler == null) {
                throw ApiError.notFound(call.path());
            }
            Object body = handler.handle(call);
            return body instanceof MockResponse ? (MockResponse) body : answer(call, 200, body);
        } catch (ApiError e) {
            return answer(call, e.status, e.envelope());
        } catch (Exception e) {
            return answer(call, 500, ApiError.envelope(ApiError.SERVER_ERROR, String.valueOf(e)));
        }
    }

    private static MockResponse answer(Call call, int status, Object body) {
        MockResponse response = new MockResponse()
                .setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(JSON.toJSONString(body, SerializerFeature.WriteMapNullValue));
        for (String cookie : call.setCookies()) {
            response.addHeader("Set-Cookie", cookie);
        }
        return response;
    }

    List<SeenRequest> seen() {
        synchronized (seen) {
            return new ArrayList<>(seen);
        }
    }

    void clearSeen() {
        synchronized (seen) {
            seen.clear();
        }
    }
}
