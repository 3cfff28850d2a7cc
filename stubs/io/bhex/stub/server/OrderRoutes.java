/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The deals of one order of the logged-in user's default account (Urls.API_ORDER_MATCH_INFO), from
 * the Book's trades of that order.
 */
final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register(Router router, final State state) {
        // OrderDealDetailResponse: the order's trades, oldest first, after from_trade_id when
        // given, at most limit (default 20). The stand-in charges no fee.
        router.route("/mapi/order/match_info", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                long accountId = state.accounts.byId(call.session().userId).accountId;
                String orderId = call.require("order_id");
                Book.Order order = state.book.order(orderId);
                if (order == null || !order.owner.equals(String.valueOf(accountId))) {
                    throw new ApiError(200, Exchange.ORDER_NOT_FOUND, "no order " + orderId);
                }
                String from = call.param("from_trade_id");
                String limit = call.param("limit");
                int max = limit == null || limit.isEmpty() ? 20 : Integer.parseInt(limit);
                Market.Symbol symbol = state.market.symbol(order.symbolId);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Book.Trade t : state.book.orderTrades(orderId)) {
                    if (list.size() >= max) {
                        break;
                    }
                    if (from != null && !from.isEmpty() && Long.parseLong(t.id) <= Long.parseLong(from)) {
                        continue;
                    }
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("tradeId", t.id);
                    m.put("symbolId", symbol.symbolId);
                    m.put("baseTokenId", symbol.baseToken);
                    m.put("baseTokenName", symbol.baseToken);
                    m.put("quoteTokenId", symbol.quoteToken);
                    m.put("quoteTokenName", symbol.quoteToken);
                    m.put("price", Exchange.plain(t.price));
                    m.put("quantity", Exchange.plain(t.quantity));
                    m.put("fee", "0");
                    m.put("feeTokenName", order.buy ? symbol.baseToken : symbol.quoteToken);
                    m.put("time", String.valueOf(t.time));
                    list.add(m);
                }
                return list;
            }
        });
    }
}
