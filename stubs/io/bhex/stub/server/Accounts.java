/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Accounts, by email or by mobile (national code + number). The password is kept as the app
 * sends it: the lowercase hex MD5 of what the user typed.
 */
public final class Accounts {

    public static final int REGISTER_MOBILE = 1;
    public static final int REGISTER_EMAIL = 2;

    /** Seeded at reset: an email account, a mobile account (86), and one with email and mobile,
     * which asks for a second step at log-in; all with SEED_PASSWORD. */
    public static final String SEED_EMAIL = "user@trade.example";
    public static final String SEED_MOBILE = "13800000001";
    public static final String SEED_TWO_STEP_EMAIL = "twostep@trade.example";
    public static final String SEED_TWO_STEP_MOBILE = "13800000002";
    public static final String SEED_NATIONAL_CODE = "86";
    public static final String SEED_PASSWORD = "Passw0rd1";

    public static final class Account {
        public final long userId;
        /** The default trading account's id. */
        public final long accountId;
        /** The option account's id (balances moved there by transfers). */
        public final long optionAccountId;
        public final int registerType;
        /** Email and mobile change with a bind (mapi/user/bind_email, bind_mobile). */
        public String email;
        public String nationalCode;
        public String mobile;
        private String passwordMd5;
        /** The Google Authenticator secret (Base32), made by before_bind_ga; bound once bindGA. */
        public volatile String gaSecret;
        public volatile boolean bindGA;
        /** The fund (trade) password as the app sends it (MD5 hex), or null when none is set. */
        public volatile String tradePwdMd5;
        /** The push token the app reported (mapi/common/push_device), or null. */
        public volatile String pushDeviceToken;
        /** The identity verification (KYC) state: 0 none, 1 in review, 2 passed, 3 refused (VERIFY_STATUS). */
        public volatile int verifyStatus;
        /** Option trading opened (OptionApi.RequestOpenOption). */
        public volatile boolean openOption;
        /** Why the verification was refused (status 3), else null. */
        public volatile String refusedReason;
        /** The identity last submitted (mapi/user/verify), or null. */
        public volatile Map<String, String> identity;
        /** The symbol ids the user has made favourites, in the order added. */
        public final Set<String> favorites = new LinkedHashSet<>();

        Account(long userId, long accountId, int registerType, String email, String nationalCode,
                String mobile, String passwordMd5) {
            this.userId = userId;
            this.accountId = accountId;
            this.optionAccountId = accountId + 1;
            this.registerType = registerType;
            this.email = email;
            this.nationalCode = nationalCode;
            this.mobile = mobile;
            this.passwordMd5 = passwordMd5;
        }

        /** The user info answer (the fields UserInfoBean reads). */
        public Map<String, Object> toJson() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", String.valueOf(userId));
            m.put("registerType", registerType);
            m.put("email", email == null ? "" : email);
            m.put("nationalCode", nationalCode == null ? "" : nationalCode);
            m.put("mobile", mobile == null ? "" : mobile);
            m.put("bindGA", bindGA);
            m.put("bindTradePwd", tradePwdMd5 != null);
            m.put("verifyStatus", verifyStatus);
            m.put("openOption", openOption);
            m.put("defaultAccountId", String.valueOf(accountId));
            m.put("nickName", "");
            return m;
        }

        /** An account with a second way to prove it is its owner (GA, or email and mobile) asks for it at log-in. */
        public boolean needsSecondStep() {
            return bindGA || (email != null && mobile != null);
        }
    }

    private final List<Account> accounts = new ArrayList<>();
    private long nextUserId;

    synchronized void reset() {
        accounts.clear();
        nextUserId = 100001;
        register(SEED_EMAIL, null, null, md5(SEED_PASSWORD));
        register(null, SEED_NATIONAL_CODE, SEED_MOBILE, md5(SEED_PASSWORD));
        Account twoStep = register(SEED_TWO_STEP_EMAIL, null, null, md5(SEED_PASSWORD));
        twoStep.nationalCode = SEED_NATIONAL_CODE;
        twoStep.mobile = SEED_TWO_STEP_MOBILE;
    }

    public synchronized Account byId(long userId) {
        for (Account a : accounts) {
            if (a.userId == userId) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account byEmail(String email) {
        for (Account a : accounts) {
            if (a.email != null && a.email.equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account byMobile(String nationalCode, String mobile) {
        for (Account a : accounts) {
            if (a.mobile != null && a.mobile.equals(mobile) && a.nationalCode.equals(nationalCode)) {
                return a;
            }
        }
        return null;
    }

    /** New account by email or (email null) by mobile; passwordMd5 as the app sends it. */
    synchronized Account register(String email, String nationalCode, String mobile, String passwordMd5) {
        if (!isMd5(passwordMd5)) {
            throw ApiError.badRequest("password must be an MD5 hex digest");
        }
        if (email != null ? byEmail(email) != null : byMobile(nationalCode, mobile) != null) {
            throw ApiError.badRequest("account already exists");
        }
        long userId = nextUserId++;
        Account account = new Account(userId, userId * 10 + 1,
                email != null ? REGISTER_EMAIL : REGISTER_MOBILE, email, email != null ? null : nationalCode,
                email != null ? null : mobile, passwordMd5);
        accounts.add(account);
        return account;
    }

    /** The account whose login and password match; code 100002 when there is none. */
    synchronized Account authenticate(Account account, String passwordMd5) {
        if (account == null || !account.passwordMd5.equals(passwordMd5)) {
            throw new ApiError(200, ApiError.NO_ACCOUNT, "wrong account or password");
        }
        return account;
    }

    synchronized void setPassword(Account account, String passwordMd5) {
        if (!isMd5(passwordMd5)) {
            throw ApiError.badRequest("password must be an MD5 hex digest");
        }
        account.passwordMd5 = passwordMd5;
    }

    /** Changes the password when the old one matches. */
    synchronized void changePassword(Account account, String oldMd5, String newMd5) {
        if (!account.passwordMd5.equals(oldMd5)) {
            throw ApiError.badRequest("wrong old password");
        }
        setPassword(account, newMd5);
    }

    /** Binds an email to an account that has none; no other account may hold it. */
    synchronized void bindEmail(Account account, String email) {
        if (!isEmpty(account.email)) {
            throw ApiError.badRequest("email already bound");
        }
        if (byEmail(email) != null) {
            throw ApiError.badRequest("email already used");
        }
        account.email = email;
    }

    /** Binds a mobile to an account that has none; no other account may hold it. */
    synchronized void bindMobile(Account account, String nationalCode, String mobile) {
        if (!isEmpty(account.mobile)) {
            throw ApiError.badRequest("mobile already bound");
        }
        if (byMobile(nationalCode, mobile) != null) {
            throw ApiError.badRequest("mobile already used");
        }
        account.nationalCode = nationalCode;
        account.mobile = mobile;
    }

    /** The account's authenticator secret, made on first ask; refused once bound. */
    synchronized String gaSecret(Account account) {
        if (account.bindGA) {
            throw ApiError.badRequest("Google Authenticator already bound");
        }
        if (account.gaSecret == null) {
            account.gaSecret = Totp.newSecret();
        }
        return account.gaSecret;
    }

    /** Binds the authenticator when gaCode is the secret's current code (RFC 6238). */
    synchronized void bindGA(Account account, String gaCode) {
        if (account.bindGA) {
            throw ApiError.badRequest("Google Authenticator already bound");
        }
        if (account.gaSecret == null || !Totp.verify(account.gaSecret, gaCode, System.currentTimeMillis())) {
            throw ApiError.badRequest("wrong Google Authenticator code");
        }
        account.bindGA = true;
    }

    /** Sets (isNew) or changes the fund password; setting needs none, changing needs one. */
    synchronized void setTradePassword(Account account, boolean isNew, String pwdMd5) {
        if (!isMd5(pwdMd5)) {
            throw ApiError.badRequest("password must be an MD5 hex digest");
        }
        if (isNew != (account.tradePwdMd5 == null)) {
            throw ApiError.badRequest(isNew ? "fund password already set" : "no fund password set");
        }
        account.tradePwdMd5 = pwdMd5;
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static boolean isMd5(String s) {
        return s != null && s.matches("[0-9a-f]{32}");
    }

    /** The lowercase hex MD5 the app sends for a typed password (for seeding accounts). */
    public static String md5(String plain) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
