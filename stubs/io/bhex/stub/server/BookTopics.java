/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The quote websocket's topics and HTTP paths computed from the Book (QuoteApi):
 * <ul>
 * <li>"diffDepth" and /api/quote/v1/depth (symbol, limit): data [depth]; pushed whole on subscribe,
 * after each change of the symbol's resting orders, and once a second as the exchange's depth
 * stream does (so a view that starts listening late still gets it).</li>
 * <li>"trade" and /api/quote/v1/trades (symbol): data the latest trades, newest first; then each
 * new trade.</li>
 * <li>"kline_" + period and /api/quote/v1/klines (symbol, interval, to): data the candles, oldest
 * first; then the candle that a new trade changed.</li>
 * </ul>
 */
final class BookTopics {

    static final int TRADES_LIMIT = 60;
    static final int DEPTH_LIMIT = 100;
    static final int CANDLES_LIMIT = 1500;
    static final long DEPTH_REPEAT_MS = 1000;

    private static final ScheduledExecutorService TICKS = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "stand-in depth stream");
            thread.setDaemon(true);
            return thread;
        }
    });

    private BookTopics() {
    }

    static void register(Router router, final State state) {
        final Book book = state.book;
        final Topic depth = new Topic(book) {
            @Override
            Object snapshot(String symbol, SocketConnection.Subscription subscription) {
                return Collections.singletonList(book.depth(symbol, limit(subscription.param("limit"), DEPTH_LIMIT)));
            }

            @Override
            public void depthChanged(String symbolId) {
                for (SocketConnection.Subscription subscription : live()) {
                    String symbol = subscribed(subscription, symbolId);
                    if (symbol != null) {
                        subscription.push(snapshot(symbol, subscription));
                    }
                }
            }

            @Override
            void repeat() {
                synchronized (book) {
                    for (SocketConnection.Subscription subscription : live()) {
                        subscription.push(snapshot(subscription.symbols().get(0), subscription));
                    }
                }
            }
        };
        router.topic(Routes.QUOTE_SOCKET, "diffDepth", depth);
        TICKS.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    depth.repeat();
                } catch (RuntimeException e) {
                    // the next tick tries again
                }
            }
        }, DEPTH_REPEAT_MS, DEPTH_REPEAT_MS, TimeUnit.MILLISECONDS);
        router.topic(Routes.QUOTE_SOCKET, "trade", new Topic(book) {
            @Override
            Object snapshot(String symbol, SocketConnection.Subscription subscription) {
                return book.trades(symbol, TRADES_LIMIT);
            }

            @Override
            public void traded(Book.Trade trade) {
                for (SocketConnection.Subscription subscription : live()) {
                    if (subscribed(subscription, trade.symbolId) != null) {
                        subscription.push(Collections.singletonList(trade.toJson()));
                    }
                }
            }
        });
        for (final String period : Book.periods()) {
            router.topic(Routes.QUOTE_SOCKET, "kline_" + period, new Topic(book) {
                @Override
                Object snapshot(String symbol, SocketConnection.Subscription subscription) {
                    return book.candles(symbol, period, time(subscription.param("to")),
                            limit(subscription.param("limit"), CANDLES_LIMIT));
                }

                @Override
                public void traded(Book.Trade trade) {
                    for (SocketConnection.Subscription subscription : live()) {
                        String symbol = subscribed(subscription, trade.symbolId);
                        if (symbol != null) {
                            List<Map<String, Object>> candles = book.candles(symbol, period, 0, 1);
                            subscription.push(candles);
                        }
                    }
                }
            });
        }
        router.route("/api/quote/v1/depth", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return data(Collections.singletonList(book.depth(call.require("symbol"), limit(call.param("limit"), DEPTH_LIMIT))));
            }
        });
        router.route("/api/quote/v1/trades", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return data(book.trades(call.require("symbol"), limit(call.param("limit"), TRADES_LIMIT)));
            }
        });
        router.route("/api/quote/v1/klines", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return data(book.candles(call.require("symbol"), call.require("interval"), time(call.param("to")),
                        limit(call.param("limit"), CANDLES_LIMIT)));
            }
        });
    }

    /** One topic on the book: pushes a snapshot on subscribe, changes through the listener. */
    private abstract static class Topic implements SocketConnection.Topic, Book.Listener {

        private final Book book;
        private final Set<SocketConnection.Subscription> subscriptions = new CopyOnWriteArraySet<>();

        Topic(Book book) {
            this.book = book;
            book.addListener(this);
        }

        abstract Object snapshot(String symbol, SocketConnection.Subscription subscription);

        /** Pushes each subscription its snapshot again (the depth stream). */
        void repeat() {
        }

        @Override
        public boolean needsLogin() {
            return false;
        }

        @Override
        public void open(SocketConnection.Subscription subscription) {
            // Under the book's lock, so no change slips between the first push and the later ones.
            synchronized (book) {
                List<String> symbols = subscription.symbols();
                if (symbols.isEmpty() || book.market().symbol(symbols.get(0)) == null) {
                    subscription.push(new ArrayList<>());
                    return;
                }
                if (!subscription.oneShot) {
                    subscriptions.add(subscription);
                }
                subscription.push(snapshot(symbols.get(0), subscription));
            }
        }

        @Override
        public void close(SocketConnection.Subscription subscription) {
            subscriptions.remove(subscription);
        }

        @Override
        public void depthChanged(String symbolId) {
        }

        @Override
        public void traded(Book.Trade trade) {
        }

        /** The open subscriptions; closed ones are dropped. */
        List<SocketConnection.Subscription> live() {
            List<SocketConnection.Subscription> list = new ArrayList<>();
            for (SocketConnection.Subscription subscription : subscriptions) {
                if (subscription.isClosed()) {
                    subscriptions.remove(subscription);
                } else {
                    list.add(subscription);
                }
            }
            return list;
        }

        /** The symbol as the subscription names it, if it names symbolId; else null. */
        String subscribed(SocketConnection.Subscription subscription, String symbolId) {
            for (String s : subscription.symbols()) {
                Market.Symbol symbol = book.market().symbol(s);
                if (symbol != null && symbol.symbolId.equals(symbolId)) {
                    return s;
                }
            }
            return null;
        }
    }

    private static int limit(String value, int max) {
        try {
            int n = Integer.parseInt(value);
            return n > 0 && n < max ? n : max;
        } catch (NumberFormatException e) {
            return max;
        }
    }

    private static long time(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> data(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", data);
        return m;
    }
}
