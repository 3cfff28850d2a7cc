/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders of the logged-in user beyond what trading serves: the deals of one order of its default
 * or option account (Urls.API_ORDER_MATCH_INFO), and its option account's finished orders, deals
 * and deliveries (Urls.API_OPTION_ORDER_TRADE_ORDERS, _DEAL_ORDERS, _DELIVERY_ORDERS), from the
 * Book's trades and the Exchange's orders.
 */
final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register(Router router, final State state) {
        // OrderDealDetailResponse: the order's trades, oldest first, after from_trade_id when
        // given, at most limit (default 20).
        router.route("/mapi/order/match_info", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Accounts.Account account = state.accounts.byId(call.session().userId);
                String orderId = call.require("order_id");
                Book.Order order = state.book.order(orderId);
                if (order == null || !(order.owner.equals(String.valueOf(account.accountId))
                        || order.owner.equals(String.valueOf(account.optionAccountId)))) {
                    throw new ApiError(200, Exchange.ORDER_NOT_FOUND, "no order " + orderId);
                }
                String from = call.param("from_trade_id");
                int max = limit(call);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Book.Trade t : state.book.orderTrades(orderId)) {
                    if (list.size() < max && (from == null || from.isEmpty() || Long.parseLong(t.id) > Long.parseLong(from))) {
                        list.add(deal(state, order, t));
                    }
                }
                return list;
            }
        });
        // The option account's finished orders, newest first, older than from_order_id.
        router.route("/mapi/option/order/trade_orders", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                String from = call.param("from_order_id");
                int max = limit(call);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Exchange.Order o : state.exchange.orders(optionAccount(call, state), null, false)) {
                    if (list.size() < max && (from == null || from.isEmpty() || Long.parseLong(o.orderId()) < Long.parseLong(from))) {
                        list.add(o.toJson());
                    }
                }
                return list;
            }
        });
        // The option account's deals, newest first, older than from_trade_id.
        router.route("/mapi/option/order/my_trades", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                long optionAccountId = optionAccount(call, state);
                List<Map<String, Object>> all = new ArrayList<>();
                List<Exchange.Order> orders = state.exchange.orders(optionAccountId, null, true);
                orders.addAll(state.exchange.orders(optionAccountId, null, false));
                for (Exchange.Order o : orders) {
                    for (Book.Trade t : state.book.orderTrades(o.orderId())) {
                        all.add(deal(state, o.bookOrder, t));
                    }
                }
                Collections.sort(all, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> a, Map<String, Object> b) {
                        return Long.compare(Long.parseLong((String) b.get("tradeId")), Long.parseLong((String) a.get("tradeId")));
                    }
                });
                String from = call.param("from_trade_id");
                int max = limit(call);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> m : all) {
                    if (list.size() < max && (from == null || from.isEmpty()
                            || Long.parseLong((String) m.get("tradeId")) < Long.parseLong(from))) {
                        list.add(m);
                    }
                }
                return list;
            }
        });
        // The option account's deliveries, newest first, older than from_id.
        router.route("/mapi/option/order/delivery_record", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                state.options.settleDue();
                return state.options.deliveries(optionAccount(call, state), call.param("from_id"), limit(call));
            }
        });
    }

    /** As OrderDealDetailResponse.DealOrderBean reads it. The stand-in charges no fee. */
    private static Map<String, Object> deal(State state, Book.Order order, Book.Trade t) {
        Market.Symbol symbol = state.market.symbol(order.symbolId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tradeId", t.id);
        m.put("symbolId", symbol.symbolId);
        m.put("baseTokenId", symbol.baseToken);
        m.put("baseTokenName", symbol.baseToken);
        m.put("quoteTokenId", symbol.quoteToken);
        m.put("quoteTokenName", symbol.quoteToken);
        m.put("side", order.buy ? Exchange.BUY : Exchange.SELL);
        m.put("price", Exchange.plain(t.price));
        m.put("quantity", Exchange.plain(t.quantity));
        m.put("fee", "0");
        m.put("feeTokenName", order.buy ? symbol.baseToken : symbol.quoteToken);
        m.put("time", String.valueOf(t.time));
        return m;
    }

    private static int limit(Call call) {
        String limit = call.param("limit");
        return limit == null || limit.isEmpty() ? 20 : Integer.parseInt(limit);
    }

    private static long optionAccount(Call call, State state) {
        return state.accounts.byId(call.session().userId).optionAccountId;
    }
}
