/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The user websocket's topics of spot trading (they need a login):
 * <ul>
 * <li>"order": "sub" pushes the account's orders as they change (data: list of OrderBean);
 * "req" with extData.dataType "current_order" / "history_order" (and extData.symbolId) answers
 * the open / finished orders once.</li>
 * <li>"balance": pushes the account's balances on subscribe, then the tokens that change
 * (data: list of BalanceBean).</li>
 * </ul>
 * The option instance serves the same on the user's option account as "option_order" and
 * "option_balance" (data: list of OptionAssetBean).
 */
final class TradeTopics implements Exchange.Listener {

    static final String ORDER = "order";
    static final String BALANCE = "balance";
    static final String OPTION_ORDER = "option_order";
    static final String OPTION_BALANCE = "option_balance";

    private final Accounts accounts;
    private final Exchange exchange;
    /** The Book's lock, which the Exchange changes under: no change slips between a first push and the later ones. */
    private final Object lock;
    private final Set<SocketConnection.Subscription> orderSubs = new CopyOnWriteArraySet<>();
    private final Set<SocketConnection.Subscription> balanceSubs = new CopyOnWriteArraySet<>();

    /** On the option accounts rather than the default ones. */
    private final boolean option;

    TradeTopics(Accounts accounts, Exchange exchange, Object lock) {
        this(accounts, exchange, lock, false);
    }

    TradeTopics(Accounts accounts, Exchange exchange, Object lock, boolean option) {
        this.option = option;
        this.accounts = accounts;
        this.exchange = exchange;
        this.lock = lock;
        exchange.addListener(this);
    }

    final SocketConnection.Topic orderTopic = new SocketConnection.Topic() {
        @Override
        public boolean needsLogin() {
            return true;
        }

        @Override
        public void open(SocketConnection.Subscription subscription) {
            synchronized (lock) {
                if (!subscription.oneShot) {
                    orderSubs.add(subscription);
                    return;
                }
                JSONObject ext = subscription.request.getJSONObject("extData");
                String dataType = ext == null ? null : ext.getString("dataType");
                String symbolId = ext == null ? null : ext.getString("symbolId");
                if (symbolId != null && symbolId.isEmpty()) {
                    symbolId = null;
                }
                List<Map<String, Object>> list = new ArrayList<>();
                for (Exchange.Order o : exchange.orders(accountId(subscription), symbolId,
                        !"history_order".equals(dataType))) {
                    list.add(o.toJson());
                }
                subscription.push(list);
            }
        }

        @Override
        public void close(SocketConnection.Subscription subscription) {
            orderSubs.remove(subscription);
        }
    };

    final SocketConnection.Topic balanceTopic = new SocketConnection.Topic() {
        @Override
        public boolean needsLogin() {
            return true;
        }

        @Override
        public void open(SocketConnection.Subscription subscription) {
            synchronized (lock) {
                if (!subscription.oneShot) {
                    balanceSubs.add(subscription);
                }
                subscription.push(balances(exchange.balances(accountId(subscription))));
            }
        }

        @Override
        public void close(SocketConnection.Subscription subscription) {
            balanceSubs.remove(subscription);
        }
    };

    private long accountId(SocketConnection.Subscription subscription) {
        Accounts.Account account = accounts.byId(subscription.session.userId);
        return account == null ? -1 : option ? account.optionAccountId : account.accountId;
    }

    /** BalanceBean JSON, or for the option account OptionAssetBean JSON. */
    private List<Map<String, Object>> balances(List<Map<String, Object>> balances) {
        return option ? optionAssets(exchange, balances) : balances;
    }

    /**
     * An option account's balances as OptionAssetBean JSON (available, locked, margin; no margin is
     * held yet); the options' contracts are left out, they show as holdings only.
     */
    static List<Map<String, Object>> optionAssets(Exchange exchange, List<Map<String, Object>> balances) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> b : balances) {
            if (exchange.isContract((String) b.get("tokenId"))) {
                continue;
            }
            Map<String, Object> m = new java.util.LinkedHashMap<>();
            m.put("tokenId", b.get("tokenId"));
            m.put("tokenName", b.get("tokenName"));
            m.put("available", b.get("free"));
            m.put("locked", b.get("locked"));
            m.put("margin", "0");
            list.add(m);
        }
        return list;
    }

    private void push(Set<SocketConnection.Subscription> subs, long accountId, Object data) {
        for (SocketConnection.Subscription s : subs) {
            if (s.isClosed()) {
                subs.remove(s);
            } else if (accountId(s) == accountId) {
                s.push(data);
            }
        }
    }

    @Override
    public void ordersChanged(long accountId, List<Map<String, Object>> orders) {
        push(orderSubs, accountId, orders);
    }

    @Override
    public void balancesChanged(long accountId, List<Map<String, Object>> balances) {
        push(balanceSubs, accountId, balances(balances));
    }

}
