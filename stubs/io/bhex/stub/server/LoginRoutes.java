/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Log-in (password and captcha, then a second step where the account asks for one), the codes of
 * the second step, fingerprint log-in, and finding and resetting a lost password.
 */
final class LoginRoutes {

    /** Verification-code types: 3 find password (AccountInfoApi.RequestVerifyFirst). */
    static final String TYPE_FIND_PASSWORD = "3";
    /** Codes sent for the second step of a log-in. */
    static final String TYPE_LOGIN = "login";
    /** auth_type of the second step: the code went to the mobile (1) or to the email (2), or GA's code (3). */
    static final String AUTH_MOBILE = "1";
    static final String AUTH_EMAIL = "2";
    static final String AUTH_GA = "3";

    private LoginRoutes() {
    }

    static void register(Router router, final State state) {
        router.route("/mapi/user/email_authorize", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return authorize(call, state, state.accounts.byEmail(call.require("email")));
            }
        });
        router.route("/mapi/user/mobile_authorize", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return authorize(call, state, state.accounts.byMobile(call.require("national_code"), call.require("mobile")));
            }
        });
        router.route("/mapi/user/send_email_verify_code/authorize_advance", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Accounts.Account account = loginRequest(call, state);
                if (account.email == null) {
                    throw ApiError.badRequest("no email bound");
                }
                return orderId(state.verifyCodes.send(TYPE_LOGIN, account.email));
            }
        });
        router.route("/mapi/user/send_sms_verify_code/authorize_advance", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Accounts.Account account = loginRequest(call, state);
                if (account.mobile == null) {
                    throw ApiError.badRequest("no mobile bound");
                }
                return orderId(state.verifyCodes.send(TYPE_LOGIN, VerifyCodes.mobileTarget(account.nationalCode, account.mobile)));
            }
        });
        router.route("/mapi/user/authorize_advance", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Accounts.Account account = loginRequest(call, state);
                String authType = call.require("auth_type");
                if (AUTH_GA.equals(authType) && account.bindGA) {
                    if (!Totp.verify(account.gaSecret, call.require("verify_code"), System.currentTimeMillis())) {
                        throw ApiError.badRequest("wrong verification code");
                    }
                } else {
                    String target;
                    if (AUTH_EMAIL.equals(authType) && account.email != null) {
                        target = account.email;
                    } else if (AUTH_MOBILE.equals(authType) && account.mobile != null) {
                        target = VerifyCodes.mobileTarget(account.nationalCode, account.mobile);
                    } else {
                        throw ApiError.badRequest("unknown auth_type: " + authType);
                    }
                    state.verifyCodes.check(call.require("order_id"), call.require("verify_code"), TYPE_LOGIN, target);
                }
                state.sessions.finishRequest(TYPE_LOGIN, call.require("request_id"));
                state.sessions.open(account.userId, call);
                return account.toJson();
            }
        });
        // Fingerprint and gesture log-in: the saved session's token is still good.
        Router.Handler tokenCheck = new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Sessions.Session session = state.sessions.find(call.require("token"));
                if (session == null) {
                    throw ApiError.noLogin();
                }
                return Routes.success();
            }
        };
        router.route("/mapi/user/finger_print_authorize", tokenCheck);
        router.route("/mapi/user/gesture_authorize", tokenCheck);
        router.route("/mapi/user/email_find_pwd_check", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                String email = call.require("email");
                Accounts.Account account = state.accounts.byEmail(email);
                return findPasswordCheck(call, state, account, email);
            }
        });
        router.route("/mapi/user/mobile_find_pwd_check", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                String code = call.require("national_code");
                String mobile = call.require("mobile");
                return findPasswordCheck(call, state, state.accounts.byMobile(code, mobile), VerifyCodes.mobileTarget(code, mobile));
            }
        });
        router.route("/mapi/user/find_pwd", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                String requestId = call.require("request_id");
                Long userId = state.sessions.pendingUser(TYPE_FIND_PASSWORD, requestId);
                if (userId == null) {
                    throw ApiError.badRequest("unknown request_id");
                }
                String password = call.require("password1");
                if (!password.equals(call.require("password2"))) {
                    throw ApiError.badRequest("passwords differ");
                }
                state.accounts.setPassword(state.accounts.byId(userId), password);
                state.sessions.finishRequest(TYPE_FIND_PASSWORD, requestId);
                return Routes.success();
            }
        });
    }

    /**
     * The first step: the password's MD5 and the captcha's answer. Without a second step the
     * session opens at once; else the answer holds the request id that the second step names.
     */
    private static Object authorize(Call call, State state, Accounts.Account account) {
        String password = call.require("password");
        call.require("captcha_response");
        call.require("captcha_id");
        state.accounts.authenticate(account, password);
        Map<String, Object> m = new LinkedHashMap<>();
        if (account.needsSecondStep()) {
            m.put("requestId", state.sessions.startRequest(TYPE_LOGIN, account.userId));
            m.put("need2FA", true);
        } else {
            state.sessions.open(account.userId, call);
            m.put("requestId", "");
            m.put("need2FA", false);
        }
        m.put("bindGA", account.bindGA);
        m.put("bindMobile", account.mobile != null);
        m.put("bindEmail", account.email != null);
        return m;
    }

    private static Accounts.Account loginRequest(Call call, State state) {
        Long userId = state.sessions.pendingUser(TYPE_LOGIN, call.require("request_id"));
        if (userId == null) {
            throw ApiError.badRequest("unknown request_id");
        }
        return state.accounts.byId(userId);
    }

    private static Object findPasswordCheck(Call call, State state, Accounts.Account account, String target) {
        if (account == null) {
            throw new ApiError(200, ApiError.NO_ACCOUNT, "no such account");
        }
        state.verifyCodes.check(call.require("order_id"), call.require("verify_code"), TYPE_FIND_PASSWORD, target);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("requestId", state.sessions.startRequest(TYPE_FIND_PASSWORD, account.userId));
        return m;
    }

    private static Map<String, Object> orderId(String orderId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderId", orderId);
        return m;
    }
}
