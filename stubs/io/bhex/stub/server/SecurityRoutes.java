/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Security settings of the logged-in account: binding an email or a mobile (a code to the new
 * address and one to the account's own), Google Authenticator (secret, then its RFC 6238 code and
 * a code to the account's own address), the login password and the fund password.
 */
final class SecurityRoutes {

    /** Verification-code types (SecurityApi): 5 bind mobile, 6 bind email, 7 bind GA, 15 fund password. */
    static final String TYPE_BIND_MOBILE = "5";
    static final String TYPE_BIND_EMAIL = "6";
    static final String TYPE_BIND_GA = "7";
    static final String TYPE_FUND_PASSWORD = "15";

    private SecurityRoutes() {
    }

    static void register(Router router, final State state) {
        router.route("/mapi/user/bind_email", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Accounts.Account account = account(call, state);
                String email = call.require("email");
                state.verifyCodes.check(call.require("email_order_id"), call.require("email_verify_code"), TYPE_BIND_EMAIL, email);
                state.verifyCodes.checkOwn(call.require("order_id"), call.require("verify_code"), TYPE_BIND_EMAIL, account);
                state.accounts.bindEmail(account, email);
                return Routes.success();
            }
        });
        router.route("/mapi/user/bind_mobile", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Accounts.Account account = account(call, state);
                String nationalCode = call.require("national_code");
                String mobile = call.require("mobile");
                state.verifyCodes.check(call.require("mobile_order_id"), call.require("mobile_verify_code"), TYPE_BIND_MOBILE,
                        VerifyCodes.mobileTarget(nationalCode, mobile));
                state.verifyCodes.checkOwn(call.require("order_id"), call.require("verify_code"), TYPE_BIND_MOBILE, account);
                state.accounts.bindMobile(account, nationalCode, mobile);
                return Routes.success();
            }
        });
        router.route("/mapi/user/before_bind_ga", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("secretKey", state.accounts.gaSecret(account(call, state)));
                return m;
            }
        });
        router.route("/mapi/user/bind_ga", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Accounts.Account account = account(call, state);
                state.verifyCodes.checkOwn(call.require("order_id"), call.require("verify_code"), TYPE_BIND_GA, account);
                state.accounts.bindGA(account, call.require("ga_code"));
                return Routes.success();
            }
        });
        router.route("/mapi/user/update_pwd", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                String password = call.require("password1");
                if (!password.equals(call.require("password2"))) {
                    throw ApiError.badRequest("passwords differ");
                }
                state.accounts.changePassword(account(call, state), call.require("old_password"), password);
                return Routes.success();
            }
        });
        // type 1 sets the fund password, 2 changes it.
        router.route("/mapi/user/trade_pwd/set", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Accounts.Account account = account(call, state);
                String password = call.require("trade_pwd");
                if (!password.equals(call.require("trade_pwd2"))) {
                    throw ApiError.badRequest("passwords differ");
                }
                state.verifyCodes.checkOwn(call.require("order_id"), call.require("verify_code"), TYPE_FUND_PASSWORD, account);
                state.accounts.setTradePassword(account, "1".equals(call.require("type")), password);
                return Routes.success();
            }
        });
    }

    private static Accounts.Account account(Call call, State state) {
        return state.accounts.byId(call.session().userId);
    }
}
