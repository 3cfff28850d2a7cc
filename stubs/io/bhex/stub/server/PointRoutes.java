/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Point cards (State.points): the packages, the user's points, buying with a token of the
 * exchange account, the balance flow and buy records (from_id, limit), and the rules text.
 */
final class PointRoutes {

    private PointRoutes() {
    }

    static void register(Router router, final State state) {
        router.route("/mapi/point/app/item/list", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.points.packs();
            }
        });
        router.route("/mapi/point/app/item/detail", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.points.detail(call.require("point_pack_id"));
            }
        });
        router.route("/mapi/point/app/my/v1/balance", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.points.balances(accountId(call, state));
            }
        });
        router.route("/mapi/point/buy", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.points.buy(accountId(call, state), call.require("point_pack_id"),
                        call.require("quantity"), call.require("token_id"));
            }
        });
        router.route("/mapi/point/my/v1/balance_flow", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.points.flows(accountId(call, state), call.param("from_id"), limit(call));
            }
        });
        router.route("/mapi/point/my/v1/order_flow", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.points.orders(accountId(call, state), call.param("from_id"), limit(call));
            }
        });
        // Texts by key; the point card rules are the one kept.
        router.route("/mapi/common/language/value/get", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                String key = call.require("key");
                if (!"point_card_rule".equals(key)) {
                    throw ApiError.notFound("text " + key);
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("value", Points.RULE);
                return m;
            }
        });
    }

    private static long accountId(Call call, State state) {
        return state.accounts.byId(call.session().userId).accountId;
    }

    private static int limit(Call call) {
        String limit = call.param("limit");
        return limit == null || limit.isEmpty() ? 20 : Integer.parseInt(limit);
    }
}
