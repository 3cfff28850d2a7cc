/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Trade tab's option page: option symbols (delivered ones too), opening option trading, option
 * orders on the user's option account (as spot orders: they lock, fill against the Book and are
 * cancelled), the delivery history, and the user websocket's topic "option_order". The option
 * account's balances and holdings (and their topics) are AssetRoutes'.
 */
final class OptionRoutes {

    /** Option order refused: option trading not opened. */
    static final String OPTION_NOT_OPEN = "32020";

    private OptionRoutes() {
    }

    static void register(Router router, final State state) {
        TradeTopics topics = new TradeTopics(state.accounts, state.exchange, state.book, true);
        router.topic(Routes.USER_SOCKET, TradeTopics.OPTION_ORDER, topics.orderTopic);
        // OptionApi.RequestOptionSymbols: the option of symbol_id (delivered or not), else every listed one.
        router.route("/ms_api/basic/option/symbols", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                String symbolId = call.param("symbol_id");
                if (symbolId == null || symbolId.isEmpty()) {
                    return state.market.optionSymbolsJson();
                }
                List<Map<String, Object>> list = new ArrayList<>();
                Market.Symbol symbol = state.market.symbol(symbolId);
                if (symbol != null && symbol.option != null) {
                    list.add(symbol.toJson());
                }
                return list;
            }
        });
        // OptionApi.RequestOptionHistory: deliveries, newest first, before from_id.
        router.route("/mapi/option/history", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                state.options.settleDue();
                String limit = call.param("limit");
                return state.options.deliveries(call.param("from_id"),
                        limit == null || limit.isEmpty() ? 20 : Integer.parseInt(limit));
            }
        });
        router.route("/mapi/user/open/option", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                account(call, state).openOption = true;
                return Routes.success();
            }
        });
        router.route("/mapi/option/order/create", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Accounts.Account account = account(call, state);
                if (!account.openOption) {
                    throw new ApiError(200, OPTION_NOT_OPEN, "option trading not opened");
                }
                Market.Symbol symbol = option(call.require("symbol_id"), state);
                return state.exchange.create(account.optionAccountId, symbol.symbolId,
                        call.require("side").toUpperCase(), call.require("type").toUpperCase(),
                        call.param("price"), call.param("quantity")).toJson();
            }
        });
        router.route("/mapi/option/order/cancel", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.exchange.cancel(account(call, state).optionAccountId, call.require("order_id")).toJson();
            }
        });
        router.route("/mapi/option/order/batch_cancel", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                String symbolId = call.param("symbol_id");
                state.exchange.cancelAll(account(call, state).optionAccountId,
                        symbolId == null || symbolId.isEmpty() ? null : symbolId);
                return Routes.success();
            }
        });
        // Open option orders of symbol_id (all when absent), newest first.
        router.route("/mapi/option/order/open_orders", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                String symbolId = call.param("symbol_id");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Exchange.Order o : state.exchange.orders(account(call, state).optionAccountId,
                        symbolId == null || symbolId.isEmpty() ? null : symbolId, true)) {
                    list.add(o.toJson());
                }
                return list;
            }
        });
    }

    private static Market.Symbol option(String symbolId, State state) {
        Market.Symbol symbol = state.market.symbol(symbolId);
        if (symbol == null || symbol.option == null || symbol.option.settled) {
            throw ApiError.badRequest("not a listed option: " + symbolId);
        }
        return symbol;
    }

    private static Accounts.Account account(Call call, State state) {
        return state.accounts.byId(call.session().userId);
    }
}
