/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * A request the stand-in server has had, as a test reads it back (StandInServer.requests()).
 */
public final class SeenRequest {

    public final long time;
    public final String method;
    /** Host header without port, e.g. "www.trade.example". */
    public final String host;
    /** Path without query, e.g. "/ms_api/basic/countries". */
    public final String path;
    public final Headers headers;
    /** Query and form parameters together. */
    public final Map<String, List<String>> params;
    public final String body;

    SeenRequest(long time, String method, String host, String path, Headers headers,
                Map<String, List<String>> params, String body) {
        this.time = time;
        this.method = method;
        this.host = host;
        this.path = path;
        this.headers = headers;
        this.params = Collections.unmodifiableMap(params);
        this.body = body;
    }

    public String header(String name) {
        return headers.get(name);
    }

    public String param(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    @Override
    public String toString() {
        return method + " " + host + path;
    }
}
