/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The endpoints and topics served. Paths are those of io.bhex.sdk.Urls (REST under
 * https://www.trade.example/), the statistics upload (UrlsConfig.UPLOADREQUEST_URL) and the
 * websockets of Urls.SOCKET_QUOTE / SOCKET_TRADE. Each job adds its own register method here.
 */
final class Routes {

    static final String QUOTE_SOCKET = "/ws/quote/v1";
    static final String USER_SOCKET = "/mapi/ws/user";

    private Routes() {
    }

    static void registerAll(Router router, State state) {
        registerStart(router, state);
        registerQuote(router, state);
        BookTopics.register(router, state);
        registerSession(router, state);
        TradeRoutes.register(router, state);
        LoginRoutes.register(router, state);
        AssetRoutes.register(router, state);
        SecurityRoutes.register(router, state);
        HomeRoutes.register(router, state);
        OptionRoutes.register(router, state);
        OtcRoutes.register(router, state);
        FavoriteRoutes.register(router, state);
        OrderRoutes.register(router, state);
        KycRoutes.register(router, state);
        OtcAdsRoutes.register(router, state);
        FinanceRoutes.register(router, state);
        InviteRoutes.register(router, state);
        WalletRoutes.register(router, state);
        PointRoutes.register(router, state);
        ImageRoutes.register(router, state);
    }

    /** What the app asks for at start: settings, countries, languages, rates, version, statistics upload. */
    static void registerStart(Router router, final State state) {
        router.route("/ms_api/basic/countries", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.catalog.countries();
            }
        });
        // The broker config (ConfigBean), which also carries the symbol list (Urls.API_NEW_SYMBOLS).
        router.route("/ms_api/basic/config", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Map<String, Object> m = state.catalog.config();
                m.put("symbol", state.market.symbolsJson());
                m.put("quoteToken", state.market.quoteTokensJson());
                state.options.settleDue();
                m.put("optionSymbol", state.market.optionSymbolsJson());
                m.put("optionQuoteToken", state.market.optionQuoteTokensJson());
                m.put("optionUnderlying", state.market.optionUnderlyingJson());
                return m;
            }
        });
        router.route("/ms_api/basic/functions", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.catalog.features();
            }
        });
        router.route("/mapi/common/language/list", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.catalog.languages();
            }
        });
        // Each token's price in the pricing currencies; tokens and legalCoins are comma lists
        // (all listed tokens / all currencies when absent).
        router.route("/ms_api/basic/rates", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                List<String> tokens = list(call.param("tokens"));
                if (tokens.isEmpty()) {
                    for (Market.Symbol symbol : state.market.symbols()) {
                        for (String token : Arrays.asList(symbol.baseToken, symbol.quoteToken)) {
                            if (!tokens.contains(token)) {
                                tokens.add(token);
                            }
                        }
                    }
                }
                return state.rates.rates(tokens, list(call.param("legalCoins")));
            }
        });
        // The broker's tokens (AssetApi.RequestQuoteTokens): every token of the listed symbols.
        router.route("/ms_api/basic/tokens", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                List<Map<String, Object>> list = new ArrayList<>();
                List<String> seen = new ArrayList<>();
                for (Market.Symbol symbol : state.market.symbols()) {
                    for (String token : Arrays.asList(symbol.baseToken, symbol.quoteToken)) {
                        if (!seen.contains(token)) {
                            seen.add(token);
                            Map<String, Object> m = new LinkedHashMap<>();
                            m.put("tokenId", token);
                            m.put("tokenName", token);
                            m.put("tokenFullName", token);
                            m.put("firstLetter", token.substring(0, 1));
                            list.add(m);
                        }
                    }
                }
                return list;
            }
        });
        // Version check (UtilsApi.RequestCheckVersionUpdate): app_version against the latest release.
        router.route("/ms_api/basic/version_config", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                String appVersion = call.require("app_version");
                if (!appVersion.matches("\\d+(\\.\\d+)*")) {
                    throw ApiError.badRequest("bad app_version: " + appVersion);
                }
                return state.catalog.versionCheck(appVersion);
            }
        });
        // Statistics (UploadNetRequestManager; UrlsConfig.UPLOADREQUEST_URL): a JSON array of UploadParam.
        router.route("/mobile", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                JSONArray array;
                try {
                    array = JSON.parseArray(call.body());
                } catch (Exception e) {
                    array = null;
                }
                if (array == null) {
                    throw ApiError.badRequest("body must be a JSON array");
                }
                List<Map<String, Object>> entries = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    entries.add(new LinkedHashMap<String, Object>(array.getJSONObject(i)));
                }
                state.catalog.addUploads(entries);
                return success();
            }
        });
    }

    /** Tickers: the websocket topic and its HTTP fallback (BHNetWorkController polls it); the options' indices. */
    static void registerQuote(Router router, final State state) {
        router.topic(QUOTE_SOCKET, TickerTopic.NAME, new TickerTopic(state.market));
        router.route("/api/quote/v1/ticker", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("data", state.market.tickers(Arrays.asList(call.require("symbol").split(","))));
                return m;
            }
        });
        router.route("/api/quote/v1/indices", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("data", state.market.indices());
                return m;
            }
        });
    }

    /** Verification codes, sign-up (which logs in), user info, push token, logout; the user websocket. */
    static void registerSession(Router router, final State state) {
        router.socket(USER_SOCKET);
        router.route("/mapi/common/send_email_verify_code", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                String email = email(call);
                String type = call.require("type");
                checkTarget(type, state.accounts.byEmail(email));
                return orderId(state.verifyCodes.send(type, email));
            }
        });
        router.route("/mapi/common/send_sms_verify_code", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                String code = nationalCode(call, state);
                String mobile = call.require("mobile");
                String type = call.require("type");
                checkTarget(type, state.accounts.byMobile(code, mobile));
                return orderId(state.verifyCodes.send(type, VerifyCodes.mobileTarget(code, mobile)));
            }
        });
        // Codes to the logged-in account's own email or mobile; the type names the operation.
        router.route("/mapi/user/send_email_verify_code", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Accounts.Account account = state.accounts.byId(call.session().userId);
                if (Accounts.isEmpty(account.email)) {
                    throw ApiError.badRequest("no email bound");
                }
                return orderId(state.verifyCodes.send(call.require("type"), account.email));
            }
        });
        router.route("/mapi/user/send_sms_verify_code", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Accounts.Account account = state.accounts.byId(call.session().userId);
                if (Accounts.isEmpty(account.mobile)) {
                    throw ApiError.badRequest("no mobile bound");
                }
                return orderId(state.verifyCodes.send(call.require("type"),
                        VerifyCodes.mobileTarget(account.nationalCode, account.mobile)));
            }
        });
        router.route("/mapi/user/email_sign_up", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                String email = email(call);
                String password = password(call);
                state.verifyCodes.check(call.require("order_id"), call.require("verify_code"), "1", email);
                Accounts.Account account = state.accounts.register(email, null, null, password);
                state.sessions.open(account.userId, call);
                return account.toJson();
            }
        });
        router.route("/mapi/user/mobile_sign_up", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                String code = nationalCode(call, state);
                String mobile = call.require("mobile");
                String password = password(call);
                state.verifyCodes.check(call.require("order_id"), call.require("verify_code"), "1",
                        VerifyCodes.mobileTarget(code, mobile));
                Accounts.Account account = state.accounts.register(null, code, mobile, password);
                state.sessions.open(account.userId, call);
                return account.toJson();
            }
        });
        router.route("/mapi/user/get_base_info", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.accounts.byId(call.session().userId).toJson();
            }
        });
        // AccountInfoApi.RequestGetUserVerifyInfo: the KYC state of the logged-in user.
        router.route("/mapi/user/verify_info", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Accounts.Account account = state.accounts.byId(call.session().userId);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("verifyStatus", account.verifyStatus);
                m.put("refusedReason", account.refusedReason == null ? "" : account.refusedReason);
                return m;
            }
        });
        // PushManager.SendPushToken, after login.
        router.route("/mapi/common/push_device", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Accounts.Account account = state.accounts.byId(call.session().userId);
                account.pushDeviceToken = call.require("device_token");
                return success();
            }
        });
        router.route("/mapi/user/authorize_cancel", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                state.sessions.close(call.session(), call);
                return success();
            }
        });
    }

    /** The values of a comma list, trimmed; empty when the list is absent. */
    static List<String> list(String commaList) {
        List<String> values = new ArrayList<>();
        if (commaList != null) {
            for (String value : commaList.split(",")) {
                if (!value.trim().isEmpty()) {
                    values.add(value.trim());
                }
            }
        }
        return values;
    }

    static Map<String, Object> success() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        return m;
    }

    private static Map<String, Object> orderId(String orderId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderId", orderId);
        return m;
    }

    /**
     * Type "1" (sign-up), "5" and "6" (the new mobile or email of a bind) need an address that no
     * account holds; other types an existing one.
     */
    private static void checkTarget(String type, Accounts.Account existing) {
        boolean isNew = "1".equals(type) || "5".equals(type) || "6".equals(type);
        if (isNew && existing != null) {
            throw ApiError.badRequest("account already exists");
        }
        if (!isNew && existing == null) {
            throw new ApiError(200, ApiError.NO_ACCOUNT, "no such account");
        }
    }

    private static String email(Call call) {
        String email = call.require("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw ApiError.badRequest("bad email: " + email);
        }
        return email;
    }

    private static String nationalCode(Call call, State state) {
        String code = call.require("national_code");
        if (!state.catalog.hasNationalCode(code)) {
            throw ApiError.badRequest("unknown national code: " + code);
        }
        return code;
    }

    /** password1 and password2, the same MD5. */
    private static String password(Call call) {
        String password = call.require("password1");
        if (!password.equals(call.require("password2"))) {
            throw ApiError.badRequest("passwords differ");
        }
        return password;
    }
}
