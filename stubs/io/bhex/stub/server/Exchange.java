/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Spot accounts on top of the Book: each account's balances (free and locked per token) and its
 * orders. An order is checked against the symbol's steps, locks what it may spend (a buy: price x
 * quantity of the quote token, or a market buy's amount; a sell: the quantity of the base token)
 * and goes to the Book, which matches it; each trade of an account's order moves both owners'
 * balances (the Book's own maker has none). What a market order cannot fill, and what a cancel
 * leaves, is freed. Changes of orders and balances go to the listeners, under the Book's lock, in
 * order.
 */
public final class Exchange implements Book.Listener {

    public static final String BUY = "BUY";
    public static final String SELL = "SELL";
    public static final String LIMIT = "LIMIT";
    public static final String MARKET = "MARKET";

    /** Order refused: not enough free balance to lock. */
    public static final String INSUFFICIENT_BALANCE = "32010";
    /** Order refused: quantity, price or value zero, below the minimum or off the step. */
    public static final String BAD_ORDER = "32011";
    /** Cancel refused: no such open order of this account. */
    public static final String ORDER_NOT_FOUND = "32012";

    /** What a seeded account holds at opening. */
    private static final String[][] OPENING_BALANCES = {{"USDT", "100000"}, {"BTC", "10"}, {"ETH", "100"}};

    public interface Listener {
        /** Orders of the account that changed (OrderBean JSON). */
        void ordersChanged(long accountId, List<Map<String, Object>> orders);

        /** Balances of the account that changed (BalanceBean JSON). */
        void balancesChanged(long accountId, List<Map<String, Object>> balances);
    }

    /** An account's order: the Book's order and what the account side adds to it. */
    public static final class Order {
        public final Book.Order bookOrder;
        public final long accountId;
        public final Market.Symbol symbol;
        public final String side;
        public final String type;
        /** The base quantity, or for a market buy the quote amount to spend. */
        public final BigDecimal origQty;
        BigDecimal executedAmount = BigDecimal.ZERO;
        long updateTime;

        Order(Book.Order bookOrder, long accountId, Market.Symbol symbol, String side, String type, BigDecimal origQty) {
            this.bookOrder = bookOrder;
            this.accountId = accountId;
            this.symbol = symbol;
            this.side = side;
            this.type = type;
            this.origQty = origQty;
            this.updateTime = bookOrder.time;
        }

        public String orderId() {
            return bookOrder.id;
        }

        public String status() {
            return bookOrder.status;
        }

        public boolean isOpen() {
            return bookOrder.isOpen();
        }

        /** As OrderBean reads it. */
        public Map<String, Object> toJson() {
            BigDecimal executedQty = bookOrder.filled;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderId", bookOrder.id);
            m.put("accountId", String.valueOf(accountId));
            m.put("exchangeId", symbol.exchangeId);
            m.put("symbolId", symbol.symbolId);
            m.put("symbolName", symbol.baseToken + "/" + symbol.quoteToken);
            m.put("baseTokenId", symbol.baseToken);
            m.put("baseTokenName", symbol.baseToken);
            m.put("quoteTokenId", symbol.quoteToken);
            m.put("quoteTokenName", symbol.quoteToken);
            m.put("price", bookOrder.price == null ? "0" : plain(bookOrder.price));
            m.put("origQty", plain(origQty));
            m.put("executedQty", plain(executedQty));
            m.put("executedAmount", plain(executedAmount));
            m.put("avgPrice", executedQty.signum() == 0 ? "0"
                    : plain(executedAmount.divide(executedQty, 8, RoundingMode.DOWN)));
            m.put("type", type);
            m.put("side", side);
            m.put("status", bookOrder.status);
            m.put("time", String.valueOf(bookOrder.time));
            m.put("updateTime", String.valueOf(updateTime));
            return m;
        }
    }

    private static final class Balance {
        BigDecimal free = BigDecimal.ZERO;
        BigDecimal locked = BigDecimal.ZERO;
    }

    private final Market market;
    private final Book book;
    private final Accounts accounts;
    private final Map<Long, Map<String, Balance>> balances = new LinkedHashMap<>();
    /** Every balance change of each account (AssetRecordResponse.RecordBean JSON), oldest first. */
    private final Map<Long, List<Map<String, Object>>> flows = new LinkedHashMap<>();
    /** By the Book's order id, in the order they were placed. */
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /** Orders that changed during one request, pushed at its end. */
    private final List<Order> changed = new ArrayList<>();
    /** The order being placed (side, type, what was asked), before the Book has given its id. */
    private String placingSide;
    private String placingType;
    private BigDecimal placingQty;

    Exchange(Market market, Book book, Accounts accounts) {
        this.market = market;
        this.book = book;
        this.accounts = accounts;
        book.addListener(this);
    }

    /** No orders; the seeded accounts hold their opening balances. Call after Accounts.reset(). */
    void reset() {
        synchronized (book) {
            balances.clear();
            flows.clear();
            orders.clear();
            changed.clear();
            for (String login : new String[]{Accounts.SEED_EMAIL, Accounts.SEED_TWO_STEP_EMAIL}) {
                Accounts.Account account = accounts.byEmail(login);
                if (account != null) {
                    for (String[] b : OPENING_BALANCES) {
                        balance(account.accountId, b[0]).free = new BigDecimal(b[1]);
                    }
                }
            }
            Accounts.Account mobile = accounts.byMobile(Accounts.SEED_NATIONAL_CODE, Accounts.SEED_MOBILE);
            if (mobile != null) {
                for (String[] b : OPENING_BALANCES) {
                    balance(mobile.accountId, b[0]).free = new BigDecimal(b[1]);
                }
            }
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Credits an account (a deposit): free balance of token grows by amount. */
    public void deposit(long accountId, String tokenId, String amount) {
        synchronized (book) {
            Balance b = balance(accountId, tokenId);
            b.free = b.free.add(new BigDecimal(amount));
            flow(accountId, tokenId, new BigDecimal(amount), "deposit");
            fireBalances(accountId, Arrays.asList(tokenId));
        }
    }

    /**
     * Adds change (taken when negative) to the account's free balance of token, as a flow of type;
     * taking more than the free balance is refused with INSUFFICIENT_BALANCE.
     */
    public void change(long accountId, String tokenId, BigDecimal change, String type) {
        synchronized (book) {
            Balance b = balance(accountId, tokenId);
            if (b.free.add(change).signum() < 0) {
                throw new ApiError(200, INSUFFICIENT_BALANCE, "insufficient balance");
            }
            b.free = b.free.add(change);
            flow(accountId, tokenId, change, type);
            fireBalances(accountId, Arrays.asList(tokenId));
        }
    }

    /**
     * Moves amount of token from one account's free balance to another's (flows transfer_out and
     * transfer_in); a non-positive amount is refused, more than the free balance is refused with
     * INSUFFICIENT_BALANCE.
     */
    public void transfer(long fromAccountId, long toAccountId, String tokenId, String amount) {
        synchronized (book) {
            BigDecimal value = number(amount, "amount");
            if (value.signum() <= 0) {
                throw ApiError.badRequest("amount must be positive: " + amount);
            }
            Balance from = balance(fromAccountId, tokenId);
            if (from.free.compareTo(value) < 0) {
                throw new ApiError(200, INSUFFICIENT_BALANCE, "insufficient balance");
            }
            from.free = from.free.subtract(value);
            Balance to = balance(toAccountId, tokenId);
            to.free = to.free.add(value);
            flow(fromAccountId, tokenId, value.negate(), "transfer_out");
            flow(toAccountId, tokenId, value, "transfer_in");
            fireBalances(fromAccountId, Arrays.asList(tokenId));
            fireBalances(toAccountId, Arrays.asList(tokenId));
        }
    }

    /**
     * Takes amount of token off an account's free balance (a withdrawal, flow "withdraw"); a
     * non-positive amount is refused, more than the free balance with INSUFFICIENT_BALANCE.
     */
    public void withdraw(long accountId, String tokenId, String amount) {
        synchronized (book) {
            BigDecimal value = number(amount, "amount");
            if (value.signum() <= 0) {
                throw ApiError.badRequest("amount must be positive: " + amount);
            }
            Balance b = balance(accountId, tokenId);
            if (b.free.compareTo(value) < 0) {
                throw new ApiError(200, INSUFFICIENT_BALANCE, "insufficient balance");
            }
            b.free = b.free.subtract(value);
            flow(accountId, tokenId, value.negate(), "withdraw");
            fireBalances(accountId, Arrays.asList(tokenId));
        }
    }

    /** Moves amount of token from free to locked (an OTC order's coins); INSUFFICIENT_BALANCE when short. */
    public void lock(long accountId, String tokenId, String amount) {
        synchronized (book) {
            BigDecimal value = number(amount, "amount");
            Balance b = balance(accountId, tokenId);
            if (b.free.compareTo(value) < 0) {
                throw new ApiError(200, INSUFFICIENT_BALANCE, "insufficient balance");
            }
            b.free = b.free.subtract(value);
            b.locked = b.locked.add(value);
            fireBalances(accountId, Arrays.asList(tokenId));
        }
    }

    /** Gives back amount of token that lock() held. */
    public void unlock(long accountId, String tokenId, String amount) {
        synchronized (book) {
            unlock(accountId, tokenId, number(amount, "amount"));
            fireBalances(accountId, Arrays.asList(tokenId));
        }
    }

    /** Pays amount of token that lock() held to another account's free balance (flows otc_out, otc_in). */
    public void payLocked(long fromAccountId, long toAccountId, String tokenId, String amount) {
        synchronized (book) {
            BigDecimal value = number(amount, "amount");
            Balance from = balance(fromAccountId, tokenId);
            from.locked = from.locked.subtract(value);
            Balance to = balance(toAccountId, tokenId);
            to.free = to.free.add(value);
            flow(fromAccountId, tokenId, value.negate(), "otc_out");
            flow(toAccountId, tokenId, value, "otc_in");
            fireBalances(fromAccountId, Arrays.asList(tokenId));
            fireBalances(toAccountId, Arrays.asList(tokenId));
        }
    }

    /** The account's balance changes of a token, newest first. */
    public List<Map<String, Object>> flows(long accountId, String tokenId) {
        synchronized (book) {
            List<Map<String, Object>> list = new ArrayList<>();
            List<Map<String, Object>> all = flows.get(accountId);
            if (all != null) {
                for (Map<String, Object> f : all) {
                    if (f.get("tokenId").equals(tokenId)) {
                        list.add(0, f);
                    }
                }
            }
            return list;
        }
    }

    private void flow(long accountId, String tokenId, BigDecimal change, String type) {
        List<Map<String, Object>> list = flows.get(accountId);
        if (list == null) {
            list = new ArrayList<>();
            flows.put(accountId, list);
        }
        Balance b = balance(accountId, tokenId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(list.size() + 1));
        m.put("tokenId", tokenId);
        m.put("change", (change.signum() > 0 ? "+" : "") + plain(change));
        m.put("total", plain(b.free.add(b.locked)));
        m.put("flowType", type);
        m.put("created", System.currentTimeMillis());
        list.add(m);
    }

    /**
     * Whether tokenId is an option's contracts: kept here as the option account's base token, they
     * are a holding (OptionPositions), not a balance.
     */
    public boolean isContract(String tokenId) {
        Market.Symbol symbol = market.symbol(tokenId);
        return symbol != null && symbol.option != null;
    }

    /** The account's balances (BalanceBean JSON), in the order the tokens were first held. */
    public List<Map<String, Object>> balances(long accountId) {
        synchronized (book) {
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Balance> map = balances.get(accountId);
            if (map != null) {
                for (String tokenId : map.keySet()) {
                    list.add(balanceJson(accountId, tokenId));
                }
            }
            return list;
        }
    }

    /** Free balance of a token, "0" when none. */
    public String free(long accountId, String tokenId) {
        synchronized (book) {
            return plain(balance(accountId, tokenId).free);
        }
    }

    public String locked(long accountId, String tokenId) {
        synchronized (book) {
            return plain(balance(accountId, tokenId).locked);
        }
    }

    /** The account's open (or finished) orders, newest first; symbolId null for all symbols. */
    public List<Order> orders(long accountId, String symbolId, boolean open) {
        synchronized (book) {
            List<Order> list = new ArrayList<>();
            for (Order o : orders.values()) {
                if (o.accountId == accountId && o.isOpen() == open
                        && (symbolId == null || o.symbol.symbolId.equals(symbolId))) {
                    list.add(0, o);
                }
            }
            return list;
        }
    }

    /**
     * Places an order. quantity is the base quantity, or for a market buy the quote amount to
     * spend; price is for a limit order only.
     */
    public Order create(long accountId, String symbolId, String side, String type, String price, String quantity) {
        synchronized (book) {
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
            boolean buy = BUY.equals(side);
            BigDecimal qty = number(quantity, "quantity");
            BigDecimal limit = LIMIT.equals(type) ? number(price, "price") : null;
            boolean quoteAmount = MARKET.equals(type) && buy;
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
            if (limit != null && limit.remainder(tick).signum() != 0) {
                throw new ApiError(200, BAD_ORDER, "price must be a multiple of " + plain(tick));
            }
            if (quoteAmount) {
                if (qty.compareTo(minAmount) < 0) {
                    throw new ApiError(200, BAD_ORDER, "amount below the minimum " + plain(minAmount));
                }
            } else {
                if (qty.compareTo(minQty) < 0 || qty.remainder(minQty).signum() != 0) {
                    throw new ApiError(200, BAD_ORDER, "quantity below the minimum or off the step " + plain(minQty));
                }
                if (limit != null && limit.multiply(qty).compareTo(minAmount) < 0) {
                    throw new ApiError(200, BAD_ORDER, "value below the minimum " + plain(minAmount));
                }
            }
            String lockToken = buy ? symbol.quoteToken : symbol.baseToken;
            BigDecimal lock = buy ? (quoteAmount ? qty : limit.multiply(qty)) : qty;
            Balance b = balance(accountId, lockToken);
            if (b.free.compareTo(lock) < 0) {
                throw new ApiError(200, INSUFFICIENT_BALANCE, "insufficient balance");
            }
            // A market buy takes what its amount buys from the asks, lowest first.
            BigDecimal bookQty = quoteAmount ? affordable(symbol, qty, minQty) : qty;
            if (bookQty.signum() <= 0) {
                throw new ApiError(200, BAD_ORDER, "nothing to fill against");
            }
            b.free = b.free.subtract(lock);
            b.locked = b.locked.add(lock);
            changed.clear();
            placingSide = side;
            placingType = type;
            placingQty = qty;
            Book.Order bookOrder = book.place(String.valueOf(accountId), symbol.symbolId, buy, limit, bookQty);
            Order order = orders.get(bookOrder.id);
            if (order == null) {
                // Not filled at all: no trade has recorded it yet.
                order = new Order(bookOrder, accountId, symbol, side, type, qty);
                orders.put(bookOrder.id, order);
            }
            if (MARKET.equals(type)) {
                // What a market order did not fill is not kept.
                unlock(accountId, lockToken, quoteAmount ? qty.subtract(order.executedAmount) : bookOrder.left());
            }
            if (!changed.contains(order)) {
                changed.add(0, order);
            }
            fire();
            return order;
        }
    }

    /** Base quantity that amount buys from the asks of symbol, best first, in steps of minQty. */
    private BigDecimal affordable(Market.Symbol symbol, BigDecimal amount, BigDecimal minQty) {
        BigDecimal left = amount;
        BigDecimal total = BigDecimal.ZERO;
        @SuppressWarnings("unchecked")
        List<List<String>> asks = (List<List<String>>) book.depth(symbol.symbolId, Integer.MAX_VALUE).get("a");
        for (List<String> level : asks) {
            BigDecimal price = new BigDecimal(level.get(0));
            BigDecimal q = left.divide(price, minQty.scale(), RoundingMode.DOWN).min(new BigDecimal(level.get(1)));
            if (q.signum() <= 0) {
                break;
            }
            total = total.add(q);
            left = left.subtract(q.multiply(price));
        }
        return total;
    }

    /** Cancels an open order of the account; what it still locks is freed. */
    public Order cancel(long accountId, String orderId) {
        synchronized (book) {
            Order order = orders.get(orderId);
            if (order == null || order.accountId != accountId || !order.isOpen()) {
                throw new ApiError(200, ORDER_NOT_FOUND, "no open order " + orderId);
            }
            changed.clear();
            cancelOpen(order);
            fire();
            return order;
        }
    }

    /** Cancels every open order of the account on the symbol (all symbols when null). */
    public List<Order> cancelAll(long accountId, String symbolId) {
        synchronized (book) {
            changed.clear();
            List<Order> list = orders(accountId, symbolId, true);
            for (Order o : list) {
                cancelOpen(o);
            }
            fire();
            return list;
        }
    }

    private void cancelOpen(Order order) {
        BigDecimal left = order.bookOrder.left();
        book.cancel(order.orderId());
        if (BUY.equals(order.side)) {
            unlock(order.accountId, order.symbol.quoteToken, order.bookOrder.price.multiply(left));
        } else {
            unlock(order.accountId, order.symbol.baseToken, left);
        }
        order.updateTime = System.currentTimeMillis();
        changed.add(order);
    }

    /**
     * Delivers an option: every open order on it is cancelled, then each account's contracts go
     * and it gets payoff per contract in the quote token (flows "delivery"). Returns the contracts
     * each account held.
     */
    public Map<Long, BigDecimal> deliver(Market.Symbol option, BigDecimal payoff) {
        synchronized (book) {
            changed.clear();
            for (Order o : new ArrayList<>(orders.values())) {
                if (o.isOpen() && o.symbol.symbolId.equals(option.symbolId)) {
                    cancelOpen(o);
                }
            }
            fire();
            Map<Long, BigDecimal> held = new LinkedHashMap<>();
            for (Map.Entry<Long, Map<String, Balance>> e : balances.entrySet()) {
                Balance contracts = e.getValue().get(option.baseToken);
                if (contracts == null || contracts.free.signum() <= 0) {
                    continue;
                }
                long accountId = e.getKey();
                BigDecimal qty = contracts.free;
                BigDecimal value = qty.multiply(payoff);
                contracts.free = BigDecimal.ZERO;
                Balance quote = balance(accountId, option.quoteToken);
                quote.free = quote.free.add(value);
                flow(accountId, option.baseToken, qty.negate(), "delivery");
                flow(accountId, option.quoteToken, value, "delivery");
                held.put(accountId, qty);
            }
            for (long accountId : held.keySet()) {
                fireBalances(accountId, Arrays.asList(option.baseToken, option.quoteToken));
            }
            return held;
        }
    }

    /** A trade of the Book: the accounts on either side pay and receive. */
    @Override
    public void traded(Book.Trade trade) {
        synchronized (book) {
            settle(trade.buyOrder, trade, true);
            settle(trade.sellOrder, trade, false);
        }
    }

    private void settle(Book.Order bookOrder, Book.Trade trade, boolean buyer) {
        if (bookOrder == null || Book.MAKER.equals(bookOrder.owner)) {
            return;
        }
        long accountId = Long.parseLong(bookOrder.owner);
        Market.Symbol symbol = market.symbol(trade.symbolId);
        Order order = orders.get(bookOrder.id);
        if (order == null) {
            // The order being placed: its first fill comes before create() has recorded it.
            order = new Order(bookOrder, accountId, symbol, placingSide, placingType, placingQty);
            orders.put(bookOrder.id, order);
        }
        BigDecimal value = trade.price.multiply(trade.quantity);
        if (buyer) {
            // A limit buyer locked at its own price; the difference comes back.
            BigDecimal locked = bookOrder.price != null ? bookOrder.price.multiply(trade.quantity) : value;
            Balance quote = balance(accountId, symbol.quoteToken);
            quote.locked = quote.locked.subtract(locked);
            quote.free = quote.free.add(locked.subtract(value));
            Balance base = balance(accountId, symbol.baseToken);
            base.free = base.free.add(trade.quantity);
            flow(accountId, symbol.quoteToken, value.negate(), "trade");
            flow(accountId, symbol.baseToken, trade.quantity, "trade");
        } else {
            Balance base = balance(accountId, symbol.baseToken);
            base.locked = base.locked.subtract(trade.quantity);
            Balance quote = balance(accountId, symbol.quoteToken);
            quote.free = quote.free.add(value);
            flow(accountId, symbol.baseToken, trade.quantity.negate(), "trade");
            flow(accountId, symbol.quoteToken, value, "trade");
        }
        order.executedAmount = order.executedAmount.add(value);
        order.updateTime = trade.time;
        if (!changed.contains(order)) {
            changed.add(order);
        }
    }

    @Override
    public void depthChanged(String symbolId) {
    }

    private void fire() {
        Map<Long, List<Order>> byAccount = new LinkedHashMap<>();
        for (Order o : changed) {
            List<Order> list = byAccount.get(o.accountId);
            if (list == null) {
                list = new ArrayList<>();
                byAccount.put(o.accountId, list);
            }
            list.add(o);
        }
        changed.clear();
        for (Map.Entry<Long, List<Order>> e : byAccount.entrySet()) {
            List<Map<String, Object>> json = new ArrayList<>();
            List<String> tokens = new ArrayList<>();
            for (Order o : e.getValue()) {
                json.add(o.toJson());
                for (String token : new String[]{o.symbol.baseToken, o.symbol.quoteToken}) {
                    if (!tokens.contains(token)) {
                        tokens.add(token);
                    }
                }
            }
            for (Listener listener : listeners) {
                listener.ordersChanged(e.getKey(), json);
            }
            fireBalances(e.getKey(), tokens);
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

    static String plain(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }
}
