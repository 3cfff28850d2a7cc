/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The order book and the trades of every symbol, in one place: an order placed matches the
 * resting orders of the other side (best price first, then oldest), each fill is a trade at the
 * resting order's price that moves the market's ticker, and what is left rests in the book (a
 * market order's rest is dropped). Depth, latest trades and candles are computed from it. Every
 * change goes to the listeners under this object's lock, so pushes keep the order of the changes.
 * <p>
 * At opening each symbol has a maker's resting orders on both sides of its opening price and a
 * history of trades (one every 3 minutes over the last three days) that ends at that price.
 */
public final class Book {

    public static final String MAKER = "maker";

    public interface Listener {
        /** The resting orders of symbolId changed. */
        void depthChanged(String symbolId);

        /** A trade happened. */
        void traded(Trade trade);
    }

    public static final class Order {
        public final String id;
        public final String owner;
        public final String symbolId;
        public final boolean buy;
        /** null for a market order. */
        public final BigDecimal price;
        public final BigDecimal quantity;
        public final long time;
        public BigDecimal filled = BigDecimal.ZERO;
        /** NEW, PARTIALLY_FILLED, FILLED, CANCELED. */
        public String status = "NEW";

        Order(String id, String owner, String symbolId, boolean buy, BigDecimal price, BigDecimal quantity, long time) {
            this.id = id;
            this.owner = owner;
            this.symbolId = symbolId;
            this.buy = buy;
            this.price = price;
            this.quantity = quantity;
            this.time = time;
        }

        public BigDecimal left() {
            return quantity.subtract(filled);
        }

        public boolean isOpen() {
            return "NEW".equals(status) || "PARTIALLY_FILLED".equals(status);
        }
    }

    public static final class Trade {
        public final String id;
        public final String symbolId;
        public final BigDecimal price;
        public final BigDecimal quantity;
        public final long time;
        /** The taker bought. */
        public final boolean buyerTaker;
        /** The two orders, or null for a trade of the opening history. */
        public final Order buyOrder;
        public final Order sellOrder;

        Trade(String id, String symbolId, BigDecimal price, BigDecimal quantity, long time, boolean buyerTaker,
              Order buyOrder, Order sellOrder) {
            this.id = id;
            this.symbolId = symbolId;
            this.price = price;
            this.quantity = quantity;
            this.time = time;
            this.buyerTaker = buyerTaker;
            this.buyOrder = buyOrder;
            this.sellOrder = sellOrder;
        }

        /** As DealPriceBean.DealItem reads it: t time, p price, q quantity, m the taker bought. */
        public Map<String, Object> toJson() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("t", time);
            m.put("p", plain(price));
            m.put("q", plain(quantity));
            m.put("m", buyerTaker);
            return m;
        }
    }

    private static final long MINUTE = 60_000L;
    private static final Map<String, Long> PERIODS = new LinkedHashMap<>();

    static {
        PERIODS.put("1m", MINUTE);
        PERIODS.put("5m", 5 * MINUTE);
        PERIODS.put("15m", 15 * MINUTE);
        PERIODS.put("30m", 30 * MINUTE);
        PERIODS.put("1h", 60 * MINUTE);
        PERIODS.put("1d", 24 * 60 * MINUTE);
        PERIODS.put("1w", 7 * 24 * 60 * MINUTE);
        PERIODS.put("1M", -1L);
    }

    private final Market market;
    private final Map<String, List<Order>> resting = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, List<Trade>> trades = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private long nextId;

    Book(Market market) {
        this.market = market;
    }

    /** The candle periods served: 1m 5m 15m 30m 1h 1d 1w 1M. */
    public static List<String> periods() {
        return new ArrayList<>(PERIODS.keySet());
    }

    /** The opening book: for each listed symbol, the maker's orders and the trade history. */
    synchronized void reset() {
        resting.clear();
        orders.clear();
        trades.clear();
        nextId = 1;
        long now = System.currentTimeMillis();
        for (Market.Symbol symbol : market.allSymbols()) {
            BigDecimal open = market.lastPrice(symbol.symbolId);
            // Whole steps of the symbol's quantity: an option's history and maker trade whole contracts.
            BigDecimal lot = new BigDecimal(symbol.basePrecision);
            seedHistory(symbol.symbolId, open, lot, now);
            for (int i = 1; i <= 10; i++) {
                BigDecimal step = open.multiply(new BigDecimal("0.001")).multiply(new BigDecimal(i));
                BigDecimal qty = new BigDecimal(i).multiply(new BigDecimal("0.5")).divide(lot, 0, RoundingMode.UP).multiply(lot);
                rest(new Order(id(), MAKER, symbol.symbolId, false, open.add(step), qty, now));
                rest(new Order(id(), MAKER, symbol.symbolId, true, open.subtract(step), qty, now));
            }
        }
    }

    /** Trades every 3 minutes over the last 3 days, a walk of up to 0.2% a step that ends at price. */
    private void seedHistory(String symbolId, BigDecimal price, BigDecimal lot, long now) {
        List<Trade> list = new ArrayList<>();
        // Unlike a live exchange, whose history is made of real trades, this stub makes its
        // opening history up: the walk is seeded from the symbol id's hash and advanced by a fixed
        // multiply-and-add step, so every reset gives a symbol the same prices and quantities,
        // shifted only so that they end at the current time.
        long seed = symbolId.hashCode();
        BigDecimal p = price;
        int scale = Math.max(price.scale(), 2) + 2;
        for (int i = 0; i < 3 * 24 * 20; i++) {
            long time = now - (i + 1) * 3 * MINUTE;
            seed = seed * 6364136223846793005L + 1442695040888963407L;
            int step = (int) ((seed >>> 33) % 9) - 4;
            BigDecimal qty = new BigDecimal(1 + (int) ((seed >>> 20) % 20)).divide(new BigDecimal(10))
                    .divide(lot, 0, RoundingMode.UP).multiply(lot);
            list.add(0, new Trade(id(), symbolId, p, qty, time, step >= 0, null, null));
            p = p.multiply(BigDecimal.ONE.add(new BigDecimal(step).divide(new BigDecimal(2000))))
                    .setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros();
        }
        trades.put(symbolId, list);
    }

    /**
     * Places an order of owner: buy or sell quantity of symbol ("BTCUSDT" or "301.BTCUSDT") at
     * price, or at the market when price is null. Returns it after matching.
     */
    public synchronized Order place(String owner, String symbol, boolean buy, BigDecimal price, BigDecimal quantity) {
        Market.Symbol s = market.symbol(symbol);
        if (s == null) {
            throw ApiError.badRequest("unknown symbol: " + symbol);
        }
        if (quantity == null || quantity.signum() <= 0 || (price != null && price.signum() <= 0)) {
            throw ApiError.badRequest("price and quantity must be positive");
        }
        Order order = new Order(id(), owner, s.symbolId, buy, price, quantity, System.currentTimeMillis());
        orders.put(order.id, order);
        List<Order> book = restingOf(s.symbolId);
        boolean changed = false;
        for (Order other : new ArrayList<>(bestFirst(book, !buy))) {
            if (order.left().signum() == 0) {
                break;
            }
            if (price != null && (buy ? other.price.compareTo(price) > 0 : other.price.compareTo(price) < 0)) {
                break;
            }
            BigDecimal qty = order.left().min(other.left());
            fill(order, qty);
            fill(other, qty);
            if (!other.isOpen()) {
                book.remove(other);
            }
            changed = true;
            Trade trade = new Trade(id(), s.symbolId, other.price, qty, System.currentTimeMillis(), buy,
                    buy ? order : other, buy ? other : order);
            trades.get(s.symbolId).add(trade);
            market.trade(s.symbolId, other.price, qty);
            for (Listener listener : listeners) {
                listener.traded(trade);
            }
        }
        if (order.isOpen()) {
            if (price == null) {
                order.status = "CANCELED";
            } else {
                book.add(order);
                changed = true;
            }
        }
        if (changed) {
            depthChanged(s.symbolId);
        }
        return order;
    }

    /** Cancels an open order; false if there is none by that id that is open. */
    public synchronized boolean cancel(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || !order.isOpen()) {
            return false;
        }
        order.status = "CANCELED";
        restingOf(order.symbolId).remove(order);
        depthChanged(order.symbolId);
        return true;
    }

    public synchronized Order order(String orderId) {
        return orders.get(orderId);
    }

    /** Orders of owner (all symbols when symbol is null), newest first. */
    public synchronized List<Order> orders(String owner, String symbol) {
        Market.Symbol s = symbol == null ? null : market.symbol(symbol);
        List<Order> list = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.owner.equals(owner) && (s == null || order.symbolId.equals(s.symbolId))) {
                list.add(0, order);
            }
        }
        return list;
    }

    /**
     * As DepthDataBean reads it: s symbol, t time, a asks and b bids, each [price, quantity] summed
     * by price, at most limit levels a side nearest the spread, both in rising price.
     */
    public synchronized Map<String, Object> depth(String symbol, int limit) {
        Market.Symbol s = requireSymbol(symbol);
        TreeMap<BigDecimal, BigDecimal> asks = new TreeMap<>();
        TreeMap<BigDecimal, BigDecimal> bids = new TreeMap<>(Collections.reverseOrder());
        for (Order order : restingOf(s.symbolId)) {
            TreeMap<BigDecimal, BigDecimal> side = order.buy ? bids : asks;
            BigDecimal sum = side.get(order.price);
            side.put(order.price, sum == null ? order.left() : sum.add(order.left()));
        }
        List<List<String>> a = levels(asks, limit);
        List<List<String>> b = levels(bids, limit);
        Collections.reverse(b);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("s", s.symbolId);
        m.put("t", System.currentTimeMillis());
        m.put("a", a);
        m.put("b", b);
        return m;
    }

    /** The latest trades of symbol, newest first, at most limit. */
    public synchronized List<Map<String, Object>> trades(String symbol, int limit) {
        List<Trade> list = trades.get(requireSymbol(symbol).symbolId);
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0 && out.size() < limit; i--) {
            out.add(list.get(i).toJson());
        }
        return out;
    }

    /** The trades of an order, oldest first; empty when there is no such order. */
    public synchronized List<Trade> orderTrades(String orderId) {
        Order order = orders.get(orderId);
        List<Trade> out = new ArrayList<>();
        if (order != null) {
            for (Trade t : trades.get(order.symbolId)) {
                if (t.buyOrder == order || t.sellOrder == order) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    /**
     * Candles of symbol for period ("1m" .. "1M") built from its trades: t start, o h l c, v
     * volume; oldest first, only periods with trades, starting before to (ms, 0 for no bound), the
     * last limit of them.
     */
    public synchronized List<Map<String, Object>> candles(String symbol, String period, long to, int limit) {
        Market.Symbol s = requireSymbol(symbol);
        if (!PERIODS.containsKey(period)) {
            throw ApiError.badRequest("unknown interval: " + period);
        }
        TreeMap<Long, Map<String, Object>> candles = new TreeMap<>();
        for (Trade trade : trades.get(s.symbolId)) {
            long start = periodStart(period, trade.time);
            if (to > 0 && start >= to) {
                continue;
            }
            Map<String, Object> c = candles.get(start);
            if (c == null) {
                c = new LinkedHashMap<>();
                c.put("t", start);
                c.put("s", s.symbolId);
                c.put("o", trade.price);
                c.put("h", trade.price);
                c.put("l", trade.price);
                c.put("c", trade.price);
                c.put("v", BigDecimal.ZERO);
                candles.put(start, c);
            }
            c.put("h", trade.price.max((BigDecimal) c.get("h")));
            c.put("l", trade.price.min((BigDecimal) c.get("l")));
            c.put("c", trade.price);
            c.put("v", trade.quantity.add((BigDecimal) c.get("v")));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : candles.values()) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : c.entrySet()) {
                out.put(e.getKey(), e.getValue() instanceof BigDecimal ? plain((BigDecimal) e.getValue()) : e.getValue());
            }
            list.add(out);
        }
        return list.size() > limit ? new ArrayList<>(list.subList(list.size() - limit, list.size())) : list;
    }

    /** The start (ms, UTC) of the period that holds time. */
    static long periodStart(String period, long time) {
        long length = PERIODS.get(period);
        if (length > 0) {
            // Weeks start on Monday: the epoch was a Thursday.
            long shift = "1w".equals(period) ? 3 * 24 * 60 * MINUTE : 0;
            return Math.floorDiv(time + shift, length) * length - shift;
        }
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(time);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    Market market() {
        return market;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void depthChanged(String symbolId) {
        for (Listener listener : listeners) {
            listener.depthChanged(symbolId);
        }
    }

    private Market.Symbol requireSymbol(String symbol) {
        Market.Symbol s = market.symbol(symbol);
        if (s == null) {
            throw ApiError.badRequest("unknown symbol: " + symbol);
        }
        return s;
    }

    private void rest(Order order) {
        orders.put(order.id, order);
        restingOf(order.symbolId).add(order);
    }

    private List<Order> restingOf(String symbolId) {
        List<Order> list = resting.get(symbolId);
        if (list == null) {
            list = new ArrayList<>();
            resting.put(symbolId, list);
        }
        if (!trades.containsKey(symbolId)) {
            trades.put(symbolId, new ArrayList<Trade>());
        }
        return list;
    }

    /** The orders of one side, best price first (lowest ask, highest bid), then oldest. */
    private static List<Order> bestFirst(List<Order> book, final boolean buySide) {
        List<Order> side = new ArrayList<>();
        for (Order order : book) {
            if (order.buy == buySide) {
                side.add(order);
            }
        }
        Collections.sort(side, new Comparator<Order>() {
            @Override
            public int compare(Order x, Order y) {
                int byPrice = x.price.compareTo(y.price);
                return byPrice != 0 ? (buySide ? -byPrice : byPrice) : Long.compare(x.time, y.time);
            }
        });
        return side;
    }

    private static void fill(Order order, BigDecimal qty) {
        order.filled = order.filled.add(qty);
        order.status = order.left().signum() == 0 ? "FILLED" : "PARTIALLY_FILLED";
    }

    private static List<List<String>> levels(TreeMap<BigDecimal, BigDecimal> side, int limit) {
        List<List<String>> list = new ArrayList<>();
        for (Map.Entry<BigDecimal, BigDecimal> e : side.entrySet()) {
            if (list.size() >= limit) {
                break;
            }
            List<String> level = new ArrayList<>();
            level.add(plain(e.getKey()));
            level.add(plain(e.getValue()));
            list.add(level);
        }
        return list;
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    static String plain(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }
}
