/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An error answer: {"code":"<code>","msg":"<text>"}, sent with the HTTP status given here.
 * Handlers throw it; Router turns it into the answer.
 */
public final class ApiError extends RuntimeException {

    /** Not logged in, or the session cookie is missing, unknown or expired (ERROR_CODE.NO_LOGIN). */
    public static final String NO_LOGIN = "30000";
    /** Server fault (ERROR_CODE.ERROR_CODE_999999). */
    public static final String SERVER_ERROR = "999999";
    /** No such account (ERROR_CODE.ERROR_CODE_100002). */
    public static final String NO_ACCOUNT = "100002";
    /** A parameter is missing or wrong; msg says which. */
    public static final String BAD_REQUEST = "400";
    /** Unknown path or topic. */
    public static final String NOT_FOUND = "404";

    public final int status;
    public final String code;

    public ApiError(int status, String code, String msg) {
        super(msg);
        this.status = status;
        this.code = code;
    }

    public static ApiError noLogin() {
        return new ApiError(200, NO_LOGIN, "not logged in");
    }

    public static ApiError badRequest(String msg) {
        return new ApiError(200, BAD_REQUEST, msg);
    }

    public static ApiError notFound(String what) {
        return new ApiError(404, NOT_FOUND, "not found: " + what);
    }

    public Map<String, Object> envelope() {
        return envelope(code, getMessage());
    }

    public static Map<String, Object> envelope(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }
}
