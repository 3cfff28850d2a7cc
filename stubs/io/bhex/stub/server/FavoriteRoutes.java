/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Favourite symbols, kept per account (Accounts.Account.favorites): the list
 * (SymbolDataManager.getFavorites), create and cancel (AccountInfoApi.RequestFavoriteSymbol).
 * All need a logged-in user; create and cancel need a listed symbol.
 */
final class FavoriteRoutes {

    private FavoriteRoutes() {
    }

    static void register(Router router, final State state) {
        router.route("/mapi/user/favorite/list", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Accounts.Account account = state.accounts.byId(call.session().userId);
                List<Map<String, Object>> list = new ArrayList<>();
                synchronized (account) {
                    for (String symbolId : account.favorites) {
                        Market.Symbol symbol = state.market.symbol(symbolId);
                        if (symbol != null) {
                            Map<String, Object> m = new LinkedHashMap<>();
                            m.put("exchangeId", symbol.exchangeId);
                            m.put("symbolId", symbol.symbolId);
                            list.add(m);
                        }
                    }
                }
                return list;
            }
        });
        router.route("/mapi/user/favorite/create", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Accounts.Account account = state.accounts.byId(call.session().userId);
                Market.Symbol symbol = symbol(call, state);
                synchronized (account) {
                    account.favorites.add(symbol.symbolId);
                }
                return Routes.success();
            }
        });
        router.route("/mapi/user/favorite/cancel", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Accounts.Account account = state.accounts.byId(call.session().userId);
                Market.Symbol symbol = symbol(call, state);
                synchronized (account) {
                    account.favorites.remove(symbol.symbolId);
                }
                return Routes.success();
            }
        });
    }

    /** The listed symbol of exchange_id and symbol_id. */
    private static Market.Symbol symbol(Call call, State state) {
        Market.Symbol symbol = state.market.symbol(call.require("exchange_id") + "." + call.require("symbol_id"));
        if (symbol == null) {
            throw ApiError.badRequest("unknown symbol: " + call.param("symbol_id"));
        }
        return symbol;
    }
}
