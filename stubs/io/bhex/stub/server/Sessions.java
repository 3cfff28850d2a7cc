/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Login sessions. A login opens one and sets its token as the cookie au_token (the name the
 * client's CookieUtils reads) for the whole domain, so www., otc. and ws. all send it back.
 * A request that needs a session and has no valid token gets code 30000.
 */
public final class Sessions {

    public static final String COOKIE_NAME = "au_token";
    public static final long DEFAULT_TTL_MS = 7L * 24 * 3600 * 1000;

    public static final class Session {
        public final String token;
        public final long userId;
        public final long expiresAt;

        Session(String token, long userId, long expiresAt) {
            this.token = token;
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> byToken = new HashMap<>();
    /** Requests half done (a log-in waiting for its second step, a password reset), by purpose:id. */
    private final Map<String, Long> pending = new HashMap<>();
    private long nextRequestId;
    private long ttlMs = DEFAULT_TTL_MS;

    synchronized void reset() {
        byToken.clear();
        pending.clear();
        nextRequestId = 7000001;
        ttlMs = DEFAULT_TTL_MS;
    }

    /** How long new sessions (and their cookies) live. */
    public synchronized void setTtlMs(long ttlMs) {
        this.ttlMs = ttlMs;
    }

    /** Opens a session for the user and sets its cookie on the answer. */
    synchronized Session open(long userId, Call call) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        Session session = new Session(token.toString(), userId, System.currentTimeMillis() + ttlMs);
        byToken.put(session.token, session);
        call.setCookie(COOKIE_NAME + "=" + session.token + "; Domain=" + StandInServer.DOMAIN
                + "; Path=/; Max-Age=" + (ttlMs / 1000) + "; Secure; HttpOnly");
        return session;
    }

    /** Ends the session and tells the client to drop the cookie. */
    synchronized void close(Session session, Call call) {
        byToken.remove(session.token);
        call.setCookie(COOKIE_NAME + "=; Domain=" + StandInServer.DOMAIN + "; Path=/; Max-Age=0; Secure; HttpOnly");
    }

    /** The live session of a token, or null (unknown, empty or expired). */
    public synchronized Session find(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        Session session = byToken.get(token);
        if (session != null && session.expiresAt < System.currentTimeMillis()) {
            byToken.remove(token);
            return null;
        }
        return session;
    }

    /** A request id for a step that the user finishes later (purpose e.g. "login", "find_pwd"). */
    synchronized String startRequest(String purpose, long userId) {
        String id = String.valueOf(nextRequestId++);
        pending.put(purpose + ":" + id, userId);
        return id;
    }

    /** The user of a pending request, or null (unknown, or for another purpose). */
    synchronized Long pendingUser(String purpose, String requestId) {
        return pending.get(purpose + ":" + requestId);
    }

    /** Ends a pending request: it is good once. */
    synchronized void finishRequest(String purpose, String requestId) {
        pending.remove(purpose + ":" + requestId);
    }

    public synchronized int count() {
        return byToken.size();
    }
}
