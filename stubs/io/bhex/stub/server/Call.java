/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * One HTTP request as a handler sees it: parameters (query, urlencoded form and the text parts of
 * a multipart form), the files of a multipart form, headers, cookies, the session, and the cookies
 * to set on the answer.
 */
public final class Call {

    private final RecordedRequest request;
    private final Sessions sessions;
    private final String host;
    private final String path;
    private final String body;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final List<String> setCookies = new ArrayList<>();

    Call(RecordedRequest request, Sessions sessions) {
        this.request = request;
        this.sessions = sessions;
        String hostHeader = request.getHeader("Host");
        this.host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "").toLowerCase();
        HttpUrl url = HttpUrl.parse("https://" + (host.isEmpty() ? "unknown" : host) + request.getPath());
        this.path = url == null ? request.getPath() : url.encodedPath();
        if (url != null) {
            addParams(url);
        }
        byte[] raw = request.getBody().clone().readByteArray();
        this.body = new String(raw, StandardCharsets.UTF_8);
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded") && !body.isEmpty()) {
            HttpUrl form = HttpUrl.parse("https://form/?" + body);
            if (form != null) {
                addParams(form);
            }
        } else if (type != null && type.startsWith("multipart/") && type.contains("boundary=")) {
            addParts(raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
    }

    /** Splits a multipart body at its boundary: parts with a filename are files, others params. */
    private void addParts(byte[] raw, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(raw, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(raw, delimiter, headersStart);
            if (next < 0 || headersStart > raw.length) {
                break;
            }
            int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(raw, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(raw, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
                String name = attribute(headers, "name");
                if (name != null && attribute(headers, "filename") != null) {
                    files.put(name, content);
                } else if (name != null) {
                    List<String> values = params.get(name);
                    if (values == null) {
                        values = new ArrayList<>();
                        params.put(name, values);
                    }
                    values.add(new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String attribute(String headers, String attribute) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attribute + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void addParams(HttpUrl url) {
        for (String name : url.queryParameterNames()) {
            List<String> values = params.get(name);
            if (values == null) {
                values = new ArrayList<>();
                params.put(name, values);
            }
            values.addAll(url.queryParameterValues(name));
        }
    }

    public String method() {
        return request.getMethod();
    }

    public String host() {
        return host;
    }

    public String path() {
        return path;
    }

    public String body() {
        return body;
    }

    public String header(String name) {
        return request.getHeader(name);
    }

    /** First value of a query or form parameter, or null. */
    public String param(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** A parameter that must be there and not empty. */
    public String require(String name) {
        String value = param(name);
        if (value == null || value.trim().isEmpty()) {
            throw ApiError.badRequest("missing parameter: " + name);
        }
        return value.trim();
    }

    /** The bytes of a file part of a multipart form, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** Value of a request cookie, or null. */
    public String cookie(String name) {
        for (String header : request.getHeaders().values("Cookie")) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                    return pair.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }

    /** The session of the login cookie, or null when there is none or it is not valid. */
    public Sessions.Session sessionOrNull() {
        return sessions.find(cookie(Sessions.COOKIE_NAME));
    }

    /** The session of the login cookie; without a valid one the answer is code 30000. */
    public Sessions.Session session() {
        Sessions.Session session = sessionOrNull();
        if (session == null) {
            throw ApiError.noLogin();
        }
        return session;
    }

    /** Adds a Set-Cookie header to the answer. */
    public void setCookie(String headerValue) {
        setCookies.add(headerValue);
    }

    boolean isWebSocketUpgrade() {
        String upgrade = request.getHeader("Upgrade");
        return upgrade != null && upgrade.equalsIgnoreCase("websocket");
    }

    List<String> setCookies() {
        return setCookies;
    }

    SeenRequest seen() {
        Map<String, List<String>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            copy.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        return new SeenRequest(System.currentTimeMillis(), method(), host, path, request.getHeaders(), copy, body);
    }
}
