/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-in user's own OTC side (io.bhex.sdk.OTCUrls): their ads (list, publish, offline),
 * the last price a floating ad follows, the nickname and the payment channels (Otc), saved with a code.
 */
final class OtcAdsRoutes {

    /** A channel is saved with a code of a fund operation (SecurityApi.sendFundVerifyCode, type 16) sent to the account's own address. */
    static final String TYPE_FUND = "16";

    private OtcAdsRoutes() {
    }

    static void register(Router router, final State state) {
        router.route("/api/otc/item/mine", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                List<Map<String, Object>> ads = state.otc.myItems(user(call, state), Integer.parseInt(call.require("status")));
                int size = Integer.parseInt(call.require("size"));
                int from = Math.min(ads.size(), (Integer.parseInt(call.require("page")) - 1) * size);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("items", ads.subList(from, Math.min(ads.size(), from + size)));
                return m;
            }
        });
        router.route("/api/otc/item/create", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                state.otc.createAd(user(call, state), Integer.parseInt(call.require("side")), call.require("token_id"),
                        call.require("currency_id"), Integer.parseInt(call.require("price_type")), call.param("price"),
                        call.param("premium"), call.require("quantity"), call.require("min_amount"),
                        call.require("max_amount"), call.param("remark"), call.param("trade_pwd"));
                return Routes.success();
            }
        });
        router.route("/api/otc/item/offline", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                state.otc.offline(user(call, state), Long.parseLong(call.require("item_id")));
                return Routes.success();
            }
        });
        router.route("/api/otc/last_price", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("lastPrice", state.otc.lastPrice(call.require("token_id"), call.require("currency_id")));
                return m;
            }
        });
        router.route("/api/otc/user/nickname/set", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                state.otc.setNickName(user(call, state), call.param("nick_name"));
                return Routes.success();
            }
        });
        router.route("/api/otc/payment/list", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.otc.channels(user(call, state));
            }
        });
        Router.Handler save = new Router.Handler() {
            @Override
            public Object handle(Call call) {
                state.verifyCodes.checkOwn(call.require("order_id"), call.require("verify_code"), TYPE_FUND,
                        state.accounts.byId(call.session().userId));
                state.otc.saveChannel(user(call, state), call.path().endsWith("create") ? null : call.require("id"),
                        Integer.parseInt(call.require("payment_type")), call.param("real_name"), call.param("account_no"),
                        call.param("bank_name"), call.param("branch_name"), call.param("qrcode"));
                return Routes.success();
            }
        };
        router.route("/api/otc/payment/create", save);
        router.route("/api/otc/payment/update", save);
        router.route("/api/otc/payment/delete", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                state.otc.deleteChannel(user(call, state), call.require("id"));
                return Routes.success();
            }
        });
        router.route("/api/otc/payment/visible", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                state.otc.setVisible(user(call, state), call.require("id"), Integer.parseInt(call.require("visible")));
                return Routes.success();
            }
        });
    }

    private static Otc.User user(Call call, State state) {
        return state.otc.user(state.accounts.byId(call.session().userId));
    }
}
