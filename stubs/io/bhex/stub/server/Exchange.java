/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Spot trading: each account's balances (free and locked per token), its orders, the order book
 * of each symbol (the resting limit orders) and the trades. A limit order locks what it may spend
 * and rests in the book; a market order, or a limit order that crosses, fills against the book at
 * the resting orders' prices, moves both sides' balances and the symbol's ticker. A cancel frees
 * what is still locked. Every change goes to the listeners under this object's lock, in order.
 */
public final class Exchange {

    public static final String BUY = "BUY";
    public static final String SELL = "SELL";
    public static final String LIMIT = "LIMIT";
    public static final String MARKET = "MARKET";
    public static final String NEW = "NEW";
    public static final String PARTIALLY_FILLED = "PARTIALLY_FILLED";
    public static final String FILLED = "FILLED";
    public static final String CANCELED = "CANCELED";

    public interface Listener {
        /** Orders of the account that changed (OrderBean JSON). */
        void ordersChanged(long accountId, List<Map<String, Object>> orders);

        /** Balances of the account that changed (BalanceBean JSON). */
        void balancesChanged(long accountId, List<Map<String, Object>> balances);

        /** The resting orders of the symbol changed. */
        void bookChanged(String symbolId);

        /** A trade happened: {"t","p","q","m"} (m: the buyer was the resting side). */
        void traded(String symbolId, Map<String, Object> trade);
    }

    public static final class Order {
        public final String orderId;
        public final long accountId;
        public final Market.Symbol symbol;
        public final String side;
        public final String type;
        /** Limit price; null for a market order. */
        public final BigDecimal price;
        /** Base quantity; for a market buy, the quote amount to spend. */
        public final BigDecimal origQty;
        public final long time;
        BigDecimal executedQty = BigDecimal.ZERO;
        BigDecimal executedAmount = BigDecimal.ZERO;
        String status = NEW;
        long updateTime;

        Order(String orderId, long accountId, Market.Symbol symbol, String side, String type, BigDecimal price,
              BigDecimal origQty, long time) {
            this.orderId = orderId;
            this.accountId = accountId;
            this.symbol = symbol;
            this.side = side;
            this.type = type;
            this.price = price;
            this.origQty = origQty;
            this.time = time;
            this.updateTime = time;
        }

        public String status() {
            return status;
        }

        public boolean isOpen() {
            return NEW.equals(status) || PARTIALLY_FILLED.equals(status);
        }

        /** Base quantity still to fill (limit orders). */
        BigDecimal remaining() {
            return origQty.subtract(executedQty);
        }

        /** As OrderBean reads it. */
        public Map<String, Object> toJson() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderId", orderId);
            m.put("accountId", String.valueOf(accountId));
            m.put("exchangeId", symbol.exchangeId);
            m.put("symbolId", symbol.symbolId);
            m.put("symbolName", symbol.baseToken + symbol.quoteToken);
            m.put("baseTokenId", symbol.baseToken);
            m.put("baseTokenName", symbol.baseToken);
            m.put("quoteTokenId", symbol.quoteToken);
            m.put("quoteTokenName", symbol.quoteToken);
            m.put("price", price == null ? "0" : plain(price));
            m.put("origQty", plain(origQty));
            m.put("executedQty", plain(executedQty));
            m.put("executedAmount", plain(executedAmount));
            m.put("avgPrice", executedQty.signum() == 0 ? "0"
                    : plain(executedAmount.divide(executedQty, 8, RoundingMode.DOWN)));
            m.put("type", type);
            m.put("side", side);
            m.put("status", status);
            m.put("time", String.valueOf(time));
            m.put("updateTime", String.valueOf(updateTime));
            return m;
        }
    }

    private static final class Balance {
        BigDecimal free = BigDecimal.ZERO;
        BigDecimal locked = BigDecimal.ZERO;
    }

    /** Order refused: not enough to lock. */
    public static final String INSUFFICIENT_BALANCE = "32010";
    /** Order refused: quantity, price or value zero, too small or off the step. */
    public static final String BAD_ORDER = "32011";
    /** Cancel refused: no such open order of this account. */
    public static final String ORDER_NOT_FOUND = "32012";

    private final Market market;
    private final Map<Long, Map<String, Balance>> balances = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> trades = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private long nextOrderId;

    Exchange(Market market) {
        this.market = market;
    }

    synchronized void reset() {
        balances.clear();
        orders.clear();
        trades.clear();
        nextOrderId = 1000001;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Credits an account (a deposit): free balance of token grows by amount. */
    public synchronized void deposit(long accountId, String tokenId, String amount) {
        Balance b = balance(accountId, tokenId);
        b.free = b.free.add(new BigDecimal(amount));
        fireBalances(accountId, Collections.singletonList(tokenId));
    }

    /** The account's balances (BalanceBean JSON), in the order the tokens were first credited. */
    public synchronized List<Map<String, Object>> balances(long accountId) {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Balance> map = balances.get(accountId);
        if (map != null) {
            for (String tokenId : map.keySet()) {
                list.add(balanceJson(accountId, tokenId));
            }
        }
        return list;
    }

    /** Free balance of a token, "0" when none. */
    public synchronized String free(long accountId, String tokenId) {
        return plain(balance(accountId, tokenId).free);
    }

    public synchronized String locked(long accountId, String tokenId) {
        return plain(balance(accountId, tokenId).locked);
    }

    /** The account's orders, newest first; open or finished ones; symbolId null for all symbols. */
    public synchronized List<Order> orders(long accountId, String symbolId, boolean open) {
        List<Order> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.accountId == accountId && o.isOpen() == open
                    && (symbolId == null || o.symbol.symbolId.equals(symbolId))) {
                list.add(o);
            }
        }
        return list;
    }

    public synchronized Order order(long accountId, String orderId) {
        for (Order o : orders) {
            if (o.accountId == accountId && o.orderId.equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    /**
     * Asks (lowest first) or bids (highest first) of a symbol, as price levels [price, quantity]
     * of the resting limit orders.
     */
    public synchronized List<BigDecimal[]> levels(String symbolId, boolean bids) {
        Map<BigDecimal, BigDecimal> levels = new LinkedHashMap<>();
        for (Order o : book(symbolId, bids ? SELL : BUY)) {
            BigDecimal q = levels.get(o.price);
            levels.put(o.price, q == null ? o.remaining() : q.add(o.remaining()));
        }
        List<BigDecimal[]> list = new ArrayList<>();
        for (Map.Entry<BigDecimal, BigDecimal> e : levels.entrySet()) {
            list.add(new BigDecimal[]{e.getKey(), e.getValue()});
        }
        return list;
    }

    /** The symbol's trades, newest last. */
    public synchronized List<Map<String, Object>> trades(String symbolId) {
        List<Map<String, Object>> list = trades.get(symbolId);
        return list == null ? new ArrayList<Map<String, Object>>() : new ArrayList<>(list);
    }

    /**
     * Places an order. quantity is the base quantity, or for a market buy the quote amount to
     * spend; price is needed for a limit order only.
     */
    public synchronized Order create(long accountId, String symbolId, String side, String type, String price,
                                     String quantity) {
        Market.Symbol symbol = market.symbol(symbolId);
        if (symbol == null) {
            throw ApiError.badRequest("unknown symbol: " + symbolId);
        }
        if (!BUY.equals(side) && !SELL.equals(side)) {
            throw ApiError.badRequest("side must be BUY or SELL");
        }
        if (!LIMIT.equals(type) && !MARKET.equals(type)) {
            throw ApiError.badRequest("type must be LIMIT or MARKET");
        }
        BigDecimal qty = number(quantity, "quantity");
        BigDecimal limit = LIMIT.equals(type) ? number(price, "price") : null;
        boolean quoteAmount = MARKET.equals(type) && BUY.equals(side);
        // The symbol's steps: a price tick, the smallest quantity (base), the smallest amount (quote).
        BigDecimal tick = new BigDecimal(symbol.minPricePrecision);
        BigDecimal minQty = new BigDecimal(symbol.basePrecision);
        BigDecimal minAmount = new BigDecimal(symbol.quotePrecision);
        if (qty.signum() <= 0) {
            throw new ApiError(200, BAD_ORDER, "quantity must be above zero");
        }
        if (limit != null && limit.signum() <= 0) {
            throw new ApiError(200, BAD_ORDER, "price must be above zero");
        }
        if (limit != null && !isMultiple(limit, tick)) {
            throw new ApiError(200, BAD_ORDER, "price must be a multiple of " + plain(tick));
        }
        if (quoteAmount) {
            if (qty.compareTo(minAmount) < 0) {
                throw new ApiError(200, BAD_ORDER, "amount below the minimum " + plain(minAmount));
            }
        } else {
            if (qty.compareTo(minQty) < 0 || !isMultiple(qty, minQty)) {
                throw new ApiError(200, BAD_ORDER, "quantity below the minimum or off the step "
                        + plain(minQty));
            }
            if (limit != null && limit.multiply(qty).compareTo(minAmount) < 0) {
                throw new ApiError(200, BAD_ORDER, "value below the minimum " + plain(minAmount));
            }
        }
        String lockToken = BUY.equals(side) ? symbol.quoteToken : symbol.baseToken;
        BigDecimal lock = BUY.equals(side) ? (quoteAmount ? qty : limit.multiply(qty)) : qty;
        Balance b = balance(accountId, lockToken);
        if (b.free.compareTo(lock) < 0) {
            throw new ApiError(200, INSUFFICIENT_BALANCE, "insufficient balance");
        }
        b.free = b.free.subtract(lock);
        b.locked = b.locked.add(lock);

        Order order = new Order(String.valueOf(nextOrderId++), accountId, symbol, side, type, limit, qty,
                System.currentTimeMillis());
        orders.add(order);
        List<Order> changed = new ArrayList<>();
        changed.add(order);
        match(order, changed);
        if (MARKET.equals(type)) {
            // What a market order could not fill is not kept: its lock is freed.
            BigDecimal left = quoteAmount ? order.origQty.subtract(order.executedAmount) : order.remaining();
            unlock(accountId, lockToken, left);
            order.status = order.executedQty.signum() > 0 ? FILLED : CANCELED;
        }
        fire(changed, symbol);
        return order;
    }

    /** Cancels an open order of the account; what it still locks is freed. */
    public synchronized Order cancel(long accountId, String orderId) {
        Order order = order(accountId, orderId);
        if (order == null || !order.isOpen()) {
            throw new ApiError(200, ORDER_NOT_FOUND, "no open order " + orderId);
        }
        cancelOpen(order);
        fire(Collections.singletonList(order), order.symbol);
        return order;
    }

    /** Cancels every open order of the account on the symbol (all symbols when null). */
    public synchronized List<Order> cancelAll(long accountId, String symbolId) {
        List<Order> list = orders(accountId, symbolId, true);
        for (Order o : list) {
            cancelOpen(o);
        }
        for (Order o : list) {
            fire(Collections.singletonList(o), o.symbol);
        }
        return list;
    }

    private void cancelOpen(Order order) {
        if (BUY.equals(order.side)) {
            unlock(order.accountId, order.symbol.quoteToken, order.price.multiply(order.remaining()));
        } else {
            unlock(order.accountId, order.symbol.baseToken, order.remaining());
        }
        order.status = CANCELED;
        order.updateTime = System.currentTimeMillis();
    }

    /** Fills the taker against the opposite side of the book, best price first, then oldest. */
    private void match(Order taker, List<Order> changed) {
        boolean buy = BUY.equals(taker.side);
        boolean quoteAmount = MARKET.equals(taker.type) && buy;
        Market.Symbol symbol = taker.symbol;
        BigDecimal minQty = new BigDecimal(symbol.basePrecision);
        for (Order maker : book(symbol.symbolId, buy ? BUY : SELL)) {
            if (maker == taker) {
                continue;
            }
            if (taker.price != null && (buy ? maker.price.compareTo(taker.price) > 0
                    : maker.price.compareTo(taker.price) < 0)) {
                break;
            }
            BigDecimal qty;
            if (quoteAmount) {
                BigDecimal left = taker.origQty.subtract(taker.executedAmount);
                qty = left.divide(maker.price, minQty.scale(), RoundingMode.DOWN)
                        .min(maker.remaining());
            } else {
                qty = taker.remaining().min(maker.remaining());
            }
            if (qty.signum() <= 0) {
                break;
            }
            BigDecimal value = qty.multiply(maker.price);
            fill(taker, qty, value);
            fill(maker, qty, value);
            Order buyer = buy ? taker : maker;
            Order seller = buy ? maker : taker;
            // The buyer gets the base and pays the value; a limit buyer had locked its own price.
            BigDecimal buyerLocked = LIMIT.equals(buyer.type) ? buyer.price.multiply(qty) : value;
            Balance bq = balance(buyer.accountId, symbol.quoteToken);
            bq.locked = bq.locked.subtract(buyerLocked);
            bq.free = bq.free.add(buyerLocked.subtract(value));
            Balance bb = balance(buyer.accountId, symbol.baseToken);
            bb.free = bb.free.add(qty);
            Balance sb = balance(seller.accountId, symbol.baseToken);
            sb.locked = sb.locked.subtract(qty);
            Balance sq = balance(seller.accountId, symbol.quoteToken);
            sq.free = sq.free.add(value);
            changed.add(maker);
            Map<String, Object> trade = new LinkedHashMap<>();
            trade.put("t", System.currentTimeMillis());
            trade.put("p", plain(maker.price));
            trade.put("q", plain(qty));
            trade.put("m", !buy);
            List<Map<String, Object>> list = trades.get(symbol.symbolId);
            if (list == null) {
                list = new ArrayList<>();
                trades.put(symbol.symbolId, list);
            }
            list.add(trade);
            market.trade(symbol.symbolId, maker.price, qty);
            for (Listener listener : listeners) {
                listener.traded(symbol.symbolId, trade);
            }
            if (quoteAmount ? taker.origQty.subtract(taker.executedAmount).signum() <= 0 : taker.remaining().signum() <= 0) {
                break;
            }
        }
    }

    private static void fill(Order order, BigDecimal qty, BigDecimal value) {
        order.executedQty = order.executedQty.add(qty);
        order.executedAmount = order.executedAmount.add(value);
        order.updateTime = System.currentTimeMillis();
        if (LIMIT.equals(order.type)) {
            order.status = order.remaining().signum() == 0 ? FILLED : PARTIALLY_FILLED;
        }
    }

    /** Resting limit orders that a taker on takerSide meets: asks for a buyer, bids for a seller. */
    private List<Order> book(String symbolId, String takerSide) {
        final boolean asks = BUY.equals(takerSide);
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if (o.isOpen() && LIMIT.equals(o.type) && o.symbol.symbolId.equals(symbolId)
                    && o.side.equals(asks ? SELL : BUY)) {
                list.add(o);
            }
        }
        Collections.sort(list, new Comparator<Order>() {
            @Override
            public int compare(Order a, Order b) {
                int c = asks ? a.price.compareTo(b.price) : b.price.compareTo(a.price);
                return c != 0 ? c : Long.compare(a.time, b.time);
            }
        });
        return list;
    }

    private void fire(List<Order> changed, Market.Symbol symbol) {
        Map<Long, List<Map<String, Object>>> byAccount = new LinkedHashMap<>();
        for (Order o : changed) {
            List<Map<String, Object>> list = byAccount.get(o.accountId);
            if (list == null) {
                list = new ArrayList<>();
                byAccount.put(o.accountId, list);
            }
            list.add(o.toJson());
        }
        for (Map.Entry<Long, List<Map<String, Object>>> e : byAccount.entrySet()) {
            for (Listener listener : listeners) {
                listener.ordersChanged(e.getKey(), e.getValue());
            }
            fireBalances(e.getKey(), java.util.Arrays.asList(symbol.baseToken, symbol.quoteToken));
        }
        for (Listener listener : listeners) {
            listener.bookChanged(symbol.symbolId);
        }
    }

    private void fireBalances(long accountId, List<String> tokenIds) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String tokenId : tokenIds) {
            list.add(balanceJson(accountId, tokenId));
        }
        for (Listener listener : listeners) {
            listener.balancesChanged(accountId, list);
        }
    }

    private void unlock(long accountId, String tokenId, BigDecimal amount) {
        Balance b = balance(accountId, tokenId);
        b.locked = b.locked.subtract(amount);
        b.free = b.free.add(amount);
    }

    private Balance balance(long accountId, String tokenId) {
        Map<String, Balance> map = balances.get(accountId);
        if (map == null) {
            map = new LinkedHashMap<>();
            balances.put(accountId, map);
        }
        Balance b = map.get(tokenId);
        if (b == null) {
            b = new Balance();
            map.put(tokenId, b);
        }
        return b;
    }

    /** As AssetListResponse.BalanceBean reads it. */
    private Map<String, Object> balanceJson(long accountId, String tokenId) {
        Balance b = balance(accountId, tokenId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tokenId", tokenId);
        m.put("tokenName", tokenId);
        m.put("tokenFullName", tokenId);
        m.put("free", plain(b.free));
        m.put("locked", plain(b.locked));
        m.put("total", plain(b.free.add(b.locked)));
        return m;
    }

    private static BigDecimal number(String value, String name) {
        if (value == null || value.trim().isEmpty()) {
            throw ApiError.badRequest("missing parameter: " + name);
        }
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            throw ApiError.badRequest(name + " is not a number: " + value);
        }
    }

    private static boolean isMultiple(BigDecimal value, BigDecimal step) {
        return step.signum() == 0 || value.remainder(step).signum() == 0;
    }

    static String plain(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }
}
