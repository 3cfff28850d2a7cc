/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Topic "realtimes" (QuoteApi.SubTicker/SubTickers): "symbol" is "301.BTCUSDT" or a comma list.
 * Pushes the tickers of those symbols once on subscribe, then each ticker that changes.
 * data is a list of tickers (TickerListBean.data).
 */
final class TickerTopic implements SocketConnection.Topic, Market.Listener {

    static final String NAME = "realtimes";

    private final Market market;
    private final Set<SocketConnection.Subscription> subscriptions = new CopyOnWriteArraySet<>();

    TickerTopic(Market market) {
        this.market = market;
        market.addListener(this);
    }

    @Override
    public boolean needsLogin() {
        return false;
    }

    @Override
    public void open(SocketConnection.Subscription subscription) {
        // Under the market's lock, so no change slips between the first push and the later ones.
        synchronized (market) {
            List<String> keys = subscription.symbols();
            if (!subscription.oneShot) {
                subscriptions.add(subscription);
            }
            subscription.push(market.tickers(keys));
        }
    }

    @Override
    public void close(SocketConnection.Subscription subscription) {
        subscriptions.remove(subscription);
    }

    @Override
    public void tickerChanged(String key, Map<String, Object> ticker) {
        for (SocketConnection.Subscription subscription : subscriptions) {
            if (subscription.isClosed()) {
                subscriptions.remove(subscription);
            } else if (subscribes(subscription, key)) {
                subscription.push(Collections.singletonList(ticker));
            }
        }
    }

    private boolean subscribes(SocketConnection.Subscription subscription, String key) {
        String symbolId = key.substring(key.indexOf('.') + 1);
        for (String s : subscription.symbols()) {
            if (s.equals(key) || s.equals(symbolId)) {
                return true;
            }
        }
        return false;
    }
}
