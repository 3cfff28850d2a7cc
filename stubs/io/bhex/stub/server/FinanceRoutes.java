/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The finance (CoinPlus) screens, from State.finance: products (open to all), a product with the
 * user's balance and limit left, purchase and redemption, records by id and paged by from_order_id.
 */
final class FinanceRoutes {

    private FinanceRoutes() {
    }

    static void register(Router router, final State state) {
        router.route("/mapi/finance/list", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.finance.products();
            }
        });
        router.route("/mapi/finance/get", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.finance.productJson(state.finance.product(call.require("id")));
            }
        });
        router.route("/mapi/finance/asset/get", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.finance.assetDetail(accountId(call, state), call.require("productId"));
            }
        });
        router.route("/mapi/finance/purchase", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return recordId(state.finance.purchase(accountId(call, state), call.require("productId"), call.require("amount")));
            }
        });
        router.route("/mapi/finance/redeem", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return recordId(state.finance.redeem(accountId(call, state), call.require("productId"), call.require("amount")));
            }
        });
        router.route("/mapi/finance/record/get", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.finance.record(accountId(call, state), call.require("recordId"));
            }
        });
        router.route("/mapi/finance/record/list", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                String limit = call.param("limit");
                List<Map<String, Object>> list = state.finance.records(accountId(call, state), call.param("from_order_id"),
                        limit == null ? 20 : Integer.parseInt(limit));
                return list;
            }
        });
    }

    private static long accountId(Call call, State state) {
        return state.accounts.byId(call.session().userId).accountId;
    }

    private static Map<String, Object> recordId(String id) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("recordId", id);
        return m;
    }
}
