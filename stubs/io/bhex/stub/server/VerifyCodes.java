/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Verification codes "sent" by email or SMS. Sending answers an orderId; the code goes to the
 * user's inbox, which a test reads with StandInServer.lastVerifyCode(emailOrMobile), and comes
 * back with the orderId. A code is good once, for its purpose (type), within 10 minutes.
 */
public final class VerifyCodes {

    private static final long TTL_MS = 10 * 60 * 1000;

    private static final class Sent {
        final String orderId;
        final String type;
        final String target;
        final String code;
        final long expiresAt;
        boolean used;

        Sent(String orderId, String type, String target, String code, long expiresAt) {
            this.orderId = orderId;
            this.type = type;
            this.target = target;
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final List<Sent> sent = new ArrayList<>();
    private long nextOrderId;

    synchronized void reset() {
        sent.clear();
        nextOrderId = 5000001;
    }

    /** target: an email, or "nationalCode mobile" as built by mobileTarget. */
    synchronized String send(String type, String target) {
        String orderId = String.valueOf(nextOrderId++);
        String code = String.format("%06d", random.nextInt(1000000));
        sent.add(new Sent(orderId, type, target.toLowerCase(), code, System.currentTimeMillis() + TTL_MS));
        return orderId;
    }

    static String mobileTarget(String nationalCode, String mobile) {
        return nationalCode + " " + mobile;
    }

    /** Uses up the code; a wrong, used, expired or mismatched one is a bad request. */
    synchronized void check(String orderId, String code, String type, String target) {
        for (Sent s : sent) {
            if (s.orderId.equals(orderId)) {
                if (s.used || s.expiresAt < System.currentTimeMillis() || !s.code.equals(code)
                        || !s.type.equals(type) || !s.target.equals(target.toLowerCase())) {
                    break;
                }
                s.used = true;
                return;
            }
        }
        throw ApiError.badRequest("wrong verification code");
    }

    /** Uses up a code sent to the account's own email or mobile (the sends that carry no address). */
    synchronized void checkOwn(String orderId, String code, String type, Accounts.Account account) {
        for (Sent s : sent) {
            if (s.orderId.equals(orderId) && (s.target.equalsIgnoreCase(String.valueOf(account.email))
                    || s.target.equals(mobileTarget(account.nationalCode, account.mobile)))) {
                check(orderId, code, type, s.target);
                return;
            }
        }
        throw ApiError.badRequest("wrong verification code");
    }

    /** The last code sent to an email or a mobile number (with or without national code), or null. */
    public synchronized String lastCode(String emailOrMobile) {
        String key = emailOrMobile.toLowerCase();
        for (int i = sent.size() - 1; i >= 0; i--) {
            Sent s = sent.get(i);
            if (s.target.equals(key) || s.target.endsWith(" " + key)) {
                return s.code;
            }
        }
        return null;
    }
}
