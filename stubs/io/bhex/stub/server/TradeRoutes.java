/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Spot trading over HTTP (Urls.API_ORDER_*, API_ACCOUNT_GET_LIST, API_ASSET_GET_LIST) and the
 * user websocket's order and balance topics, all on the logged-in user's default account.
 */
final class TradeRoutes {

    private TradeRoutes() {
    }

    static void register(Router router, final State state) {
        TradeTopics topics = new TradeTopics(state.accounts, state.exchange, state.book);
        router.topic(Routes.USER_SOCKET, TradeTopics.ORDER, topics.orderTopic);
        router.topic(Routes.USER_SOCKET, TradeTopics.BALANCE, topics.balanceTopic);
        // TradeDataManager: {"balance":[BalanceBean...]}
        router.route("/mapi/account/get", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("balance", state.exchange.balances(account(call, state)));
                return m;
            }
        });
        // AssetApi.RequestTokenIdAsset: the balances of token_ids (comma list), as an array.
        router.route("/mapi/asset/get", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                long accountId = account(call, state);
                String ids = call.param("token_ids");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> b : state.exchange.balances(accountId)) {
                    if (ids == null || ids.isEmpty() || Arrays.asList(ids.split(",")).contains(b.get("tokenId"))) {
                        list.add(b);
                    }
                }
                return list;
            }
        });
        router.route("/mapi/order/create", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.exchange.create(account(call, state), call.require("symbol_id"),
                        call.require("side").toUpperCase(), call.require("type").toUpperCase(),
                        call.param("price"), call.param("quantity")).toJson();
            }
        });
        router.route("/mapi/order/cancel", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.exchange.cancel(account(call, state), call.require("order_id")).toJson();
            }
        });
        router.route("/mapi/order/batch_cancel", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                String symbolId = call.param("symbol_id");
                state.exchange.cancelAll(account(call, state), symbolId == null || symbolId.isEmpty() ? null : symbolId);
                return Routes.success();
            }
        });
        router.route("/mapi/order/open_orders", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return page(call, state, true);
            }
        });
        router.route("/mapi/order/trade_orders", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return page(call, state, false);
            }
        });
    }

    /**
     * Orders newest first, older than from_order_id when given, at most limit (default 20),
     * filtered by symbol_id, base_token_id, quote_token_id, side and type when given.
     */
    private static List<Map<String, Object>> page(Call call, State state, boolean open) {
        String symbolId = call.param("symbol_id");
        String from = call.param("from_order_id");
        String limit = call.param("limit");
        int max = limit == null || limit.isEmpty() ? 20 : Integer.parseInt(limit);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Exchange.Order o : state.exchange.orders(account(call, state),
                symbolId == null || symbolId.isEmpty() ? null : symbolId, open)) {
            if (list.size() >= max) {
                break;
            }
            if (from != null && !from.isEmpty() && Long.parseLong(o.orderId()) >= Long.parseLong(from)) {
                continue;
            }
            if (!matches(call.param("base_token_id"), o.symbol.baseToken)
                    || !matches(call.param("quote_token_id"), o.symbol.quoteToken)
                    || !matches(call.param("side"), o.side) || !matches(call.param("type"), o.type)) {
                continue;
            }
            list.add(o.toJson());
        }
        return list;
    }

    private static boolean matches(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equalsIgnoreCase(value);
    }

    private static long account(Call call, State state) {
        return state.accounts.byId(call.session().userId).accountId;
    }
}
