/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Option holdings of each option account: a signed position per option symbol (negative: sold)
 * at an average price, valued at the symbol's latest price. Opening more of a symbol moves the
 * average; every change, and every option order placed, filled or cancelled (what is closable), goes
 * to the listeners.
 */
public final class OptionPositions {

    public interface Listener {
        /** The account's holdings after a change (OptionHoldOrderBean JSON). */
        void positionsChanged(long optionAccountId, List<Map<String, Object>> positions);
    }

    private static final class Position {
        final long accountId;
        final String symbolId;
        final String symbolName;
        final String quoteToken;
        final BigDecimal strikePrice;
        BigDecimal position = BigDecimal.ZERO;
        BigDecimal averagePrice = BigDecimal.ZERO;

        Position(long accountId, String symbolId, String symbolName, String quoteToken, BigDecimal strikePrice) {
            this.accountId = accountId;
            this.symbolId = symbolId;
            this.symbolName = symbolName;
            this.quoteToken = quoteToken;
            this.strikePrice = strikePrice;
        }
    }

    private final List<Position> positions = new ArrayList<>();
    /** symbolId -> latest price and underlying index */
    private final Map<String, BigDecimal[]> prices = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /** The exchange holds what open sell orders lock of each holding; the book's lock is taken before this one's. */
    private final Book book;
    private final Exchange exchange;

    OptionPositions(Book book, Exchange exchange) {
        this.book = book;
        this.exchange = exchange;
        exchange.addListener(new Exchange.Listener() {
            @Override
            public void ordersChanged(long accountId, List<Map<String, Object>> orders) {
                if (holds(accountId)) {
                    fire(accountId);
                }
            }

            @Override
            public void balancesChanged(long accountId, List<Map<String, Object>> balances) {
            }
        });
    }

    private synchronized boolean holds(long optionAccountId) {
        for (Position p : positions) {
            if (p.accountId == optionAccountId) {
                return true;
            }
        }
        return false;
    }

    synchronized void reset() {
        positions.clear();
        prices.clear();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Adds quantity (negative to sell) of an option at price to the account's holding of the
     * symbol; the symbol's latest price becomes price.
     */
    public synchronized void open(long optionAccountId, String symbolId, String symbolName, String quoteToken,
                                  String strikePrice, String index, String quantity, String price) {
        Position p = null;
        for (Position each : positions) {
            if (each.accountId == optionAccountId && each.symbolId.equals(symbolId)) {
                p = each;
            }
        }
        if (p == null) {
            p = new Position(optionAccountId, symbolId, symbolName, quoteToken, new BigDecimal(strikePrice));
            positions.add(p);
        }
        BigDecimal qty = new BigDecimal(quantity);
        BigDecimal at = new BigDecimal(price);
        BigDecimal total = p.position.add(qty);
        if (p.position.signum() == 0 || p.position.signum() == qty.signum()) {
            BigDecimal cost = p.position.abs().multiply(p.averagePrice).add(qty.abs().multiply(at));
            p.averagePrice = cost.divide(total.abs(), 8, RoundingMode.HALF_UP);
        } else if (total.signum() == -p.position.signum()) {
            // Crossed zero: what is left was opened at this price.
            p.averagePrice = at;
        }
        p.position = total;
        prices.put(symbolId, new BigDecimal[]{at, new BigDecimal(index)});
        fire(optionAccountId);
    }

    /** A new latest price (and index) of the symbol: every holding of it is revalued. */
    public synchronized void setPrice(String symbolId, String price, String index) {
        prices.put(symbolId, new BigDecimal[]{new BigDecimal(price), new BigDecimal(index)});
        List<Long> accounts = new ArrayList<>();
        for (Position p : positions) {
            if (p.symbolId.equals(symbolId) && !accounts.contains(p.accountId)) {
                accounts.add(p.accountId);
            }
        }
        for (long account : accounts) {
            fire(account);
        }
    }

    /** The symbol is delivered: its holdings end. */
    public synchronized void close(String symbolId) {
        List<Long> accounts = new ArrayList<>();
        for (Position p : new ArrayList<>(positions)) {
            if (p.symbolId.equals(symbolId)) {
                positions.remove(p);
                if (!accounts.contains(p.accountId)) {
                    accounts.add(p.accountId);
                }
            }
        }
        for (long account : accounts) {
            fire(account);
        }
    }

    /**
     * The account's open holdings as OptionHoldOrderBean reads them: profit (changed) is
     * (price - average) x position, its rate against the cost; a sold holding keeps the strike
     * price times its size as margin; availPosition is what open sell orders do not lock yet.
     */
    public List<Map<String, Object>> positions(long optionAccountId) {
        synchronized (book) {
            return holdings(optionAccountId);
        }
    }

    private synchronized List<Map<String, Object>> holdings(long optionAccountId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Position p : positions) {
            if (p.accountId != optionAccountId || p.position.signum() == 0) {
                continue;
            }
            BigDecimal[] latest = prices.get(p.symbolId);
            BigDecimal changed = latest[0].subtract(p.averagePrice).multiply(p.position);
            BigDecimal cost = p.averagePrice.multiply(p.position.abs());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("symbolId", p.symbolId);
            m.put("symbolName", p.symbolName);
            m.put("quoteTokenName", p.quoteToken);
            m.put("position", Exchange.plain(p.position));
            m.put("availPosition", Exchange.plain(p.position.signum() > 0
                    ? p.position.subtract(new BigDecimal(exchange.locked(p.accountId, p.symbolId))) : p.position));
            m.put("averagePrice", Exchange.plain(p.averagePrice));
            m.put("price", Exchange.plain(latest[0]));
            m.put("indices", Exchange.plain(latest[1]));
            m.put("strikePrice", Exchange.plain(p.strikePrice));
            m.put("changed", Exchange.plain(changed));
            m.put("changedRate", cost.signum() == 0 ? "0"
                    : changed.multiply(new BigDecimal(100)).divide(cost, 2, RoundingMode.HALF_UP).toPlainString());
            m.put("margin", p.position.signum() < 0 ? Exchange.plain(p.strikePrice.multiply(p.position.abs())) : "0");
            m.put("positionRights", Exchange.plain(latest[0].multiply(p.position)));
            list.add(m);
        }
        return list;
    }

    private void fire(long optionAccountId) {
        List<Map<String, Object>> list = positions(optionAccountId);
        for (Listener listener : listeners) {
            listener.positionsChanged(optionAccountId, list);
        }
    }
}
