/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The Assets tab: the total of the exchange and option accounts (valued in USDT through the
 * rates; the option holdings at their latest price), the option account's balances (not the
 * options' contracts) and its topic "option_balance", option holdings and their
 * topic "option_position", CoinPlus holdings (State.finance), transfers
 * between the two accounts and the balance records.
 */
final class AssetRoutes {

    static final String OPTION_POSITION = "option_position";
    private static final String UNIT = "USDT";

    private AssetRoutes() {
    }

    static void register(Router router, final State state) {
        router.topic(Routes.USER_SOCKET, TradeTopics.OPTION_BALANCE,
                new TradeTopics(state.accounts, state.exchange, state.book, true).balanceTopic);
        router.topic(Routes.USER_SOCKET, OPTION_POSITION, new OptionPositionTopic(state));
        // AssetUtilsManager: AllAssetResponse.
        router.route("/mapi/asset/info", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Accounts.Account account = account(call, state);
                BigDecimal coin = value(state, state.exchange.balances(account.accountId), "tokenId", "total");
                // The option account's balances, and its holdings at their latest price.
                BigDecimal option = value(state, state.exchange.balances(account.optionAccountId), "tokenId", "total")
                        .add(value(state, state.optionPositions.positions(account.optionAccountId), "quoteTokenName", "positionRights"));
                BigDecimal finance = value(state, state.finance.assets(account.accountId), "token", "total");
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("unit", UNIT);
                m.put("coinAsset", Exchange.plain(coin));
                m.put("optionAsset", Exchange.plain(option));
                m.put("financeAsset", Exchange.plain(finance));
                m.put("totalAsset", Exchange.plain(coin.add(option).add(finance)));
                return m;
            }
        });
        // OptionApi.RequestOptionAssetList: [OptionAssetBean].
        router.route("/mapi/option/asset/available", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return TradeTopics.optionAssets(state.exchange, state.exchange.balances(account(call, state).optionAccountId));
            }
        });
        // OptionApi.RequestOptionHoldOrders: [OptionHoldOrderBean].
        router.route("/mapi/option/order/position", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.optionPositions.positions(account(call, state).optionAccountId);
            }
        });
        // FinanceApi.getFinanceAssetList: [CoinplusItemBean].
        router.route("/mapi/finance/asset/list", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.finance.assets(account(call, state).accountId);
            }
        });
        // AssetApi.RequestAssetTransfer: token_id, amount, from and to ("exchange" or "option").
        router.route("/mapi/option/asset/transfer", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Accounts.Account account = account(call, state);
                long from = accountOf(account, call.require("from"));
                long to = accountOf(account, call.require("to"));
                if (from == to) {
                    throw ApiError.badRequest("from and to are the same account");
                }
                state.exchange.transfer(from, to, call.require("token_id"), call.require("amount"));
                return Routes.success();
            }
        });
        // AssetApi.RequestBalanceFlow / OptionApi.RequestOptionAssetFlow: [RecordBean], newest first.
        router.route("/mapi/asset/balance_flow", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.exchange.flows(account(call, state).accountId, call.require("token_id"));
            }
        });
        router.route("/mapi/option/asset/balance_flow", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.exchange.flows(account(call, state).optionAccountId, call.require("token_id"));
            }
        });
    }

    private static Accounts.Account account(Call call, State state) {
        return state.accounts.byId(call.session().userId);
    }

    private static long accountOf(Accounts.Account account, String type) {
        if ("exchange".equals(type)) {
            return account.accountId;
        }
        if ("option".equals(type)) {
            return account.optionAccountId;
        }
        throw ApiError.badRequest("unknown account type: " + type);
    }

    /**
     * The items' total in UNIT, each an amount (amountKey) of a token (tokenKey); a token without a
     * price (an option's contracts too) counts nothing.
     */
    private static BigDecimal value(State state, List<Map<String, Object>> items, String tokenKey, String amountKey) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> b : items) {
            BigDecimal v = state.rates.value((String) b.get(tokenKey), new BigDecimal((String) b.get(amountKey)), UNIT);
            if (v != null) {
                sum = sum.add(v);
            }
        }
        return sum.setScale(8, BigDecimal.ROUND_DOWN);
    }

    /** Pushes the option account's holdings on subscribe, then all of them after each change. */
    private static final class OptionPositionTopic implements SocketConnection.Topic, OptionPositions.Listener {

        private final State state;
        private final Set<SocketConnection.Subscription> subscriptions = new CopyOnWriteArraySet<>();

        OptionPositionTopic(State state) {
            this.state = state;
            state.optionPositions.addListener(this);
        }

        private long optionAccount(SocketConnection.Subscription subscription) {
            Accounts.Account account = state.accounts.byId(subscription.session.userId);
            return account == null ? -1 : account.optionAccountId;
        }

        @Override
        public boolean needsLogin() {
            return true;
        }

        @Override
        public void open(SocketConnection.Subscription subscription) {
            synchronized (state.book) {
                if (!subscription.oneShot) {
                    subscriptions.add(subscription);
                }
                subscription.push(state.optionPositions.positions(optionAccount(subscription)));
            }
        }

        @Override
        public void close(SocketConnection.Subscription subscription) {
            subscriptions.remove(subscription);
        }

        @Override
        public void positionsChanged(long optionAccountId, List<Map<String, Object>> positions) {
            for (SocketConnection.Subscription s : subscriptions) {
                if (s.isClosed()) {
                    subscriptions.remove(s);
                } else if (optionAccount(s) == optionAccountId) {
                    s.push(positions);
                }
            }
        }
    }
}
