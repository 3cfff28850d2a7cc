/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Option trading on top of the Book and the Exchange: an account's option orders are placed on its
 * option account; each fill of an account's order adds to (a buy) or takes from (a sell) its
 * holding in OptionPositions, and every option trade revalues the holdings of that option. An
 * option is delivered when its settlement time has come (checked at opening and at each
 * settleDue call) or on deliver(): at its index's last price, each holder gets the payoff of its
 * contracts, the holdings end, and a delivery record is kept (newest first).
 */
public final class Options implements Book.Listener {

    private final Market market;
    private final Book book;
    private final Exchange exchange;
    private final OptionPositions positions;
    private final List<Map<String, Object>> deliveries = new ArrayList<>();
    /** Each option account's own deliveries (volume: the contracts it held), newest first. */
    private final Map<Long, List<Map<String, Object>>> accountDeliveries = new LinkedHashMap<>();

    Options(Market market, Book book, Exchange exchange, OptionPositions positions) {
        this.market = market;
        this.book = book;
        this.exchange = exchange;
        this.positions = positions;
        book.addListener(this);
    }

    /** No deliveries but those of the options already due. Call after the Book, Exchange and OptionPositions. */
    void reset() {
        synchronized (book) {
            deliveries.clear();
            accountDeliveries.clear();
        }
        settleDue();
    }

    /** Delivers every option whose settlement time has come. */
    public void settleDue() {
        long now = System.currentTimeMillis();
        for (Market.Symbol symbol : market.optionSymbols()) {
            if (!symbol.option.settled && symbol.option.settlementDate <= now) {
                deliver(symbol.symbolId);
            }
        }
    }

    /** Delivers an option now, at its index's last price. */
    public void deliver(String symbolId) {
        synchronized (book) {
            Market.Symbol symbol = market.symbol(symbolId);
            if (symbol == null || symbol.option == null) {
                throw ApiError.badRequest("not an option: " + symbolId);
            }
            if (symbol.option.settled) {
                return;
            }
            BigDecimal index = market.lastPrice(symbol.option.indexSymbol);
            Map<Long, BigDecimal> held = exchange.deliver(symbol, symbol.option.payoff(index));
            positions.close(symbolId);
            symbol.option.settled = true;
            BigDecimal volume = BigDecimal.ZERO;
            for (BigDecimal qty : held.values()) {
                volume = volume.add(qty);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(deliveries.size() + 1));
            m.put("symbolId", symbol.symbolId);
            m.put("symbolFullName", symbol.symbolId);
            m.put("settlementTime", String.valueOf(Math.min(symbol.option.settlementDate, System.currentTimeMillis())));
            m.put("strikePrice", Exchange.plain(symbol.option.strikePrice));
            m.put("settlementPrice", Exchange.plain(index));
            m.put("quoteTokenName", symbol.quoteToken);
            m.put("volume", Exchange.plain(volume));
            deliveries.add(0, m);
            for (Map.Entry<Long, BigDecimal> e : held.entrySet()) {
                List<Map<String, Object>> list = accountDeliveries.get(e.getKey());
                if (list == null) {
                    list = new ArrayList<>();
                    accountDeliveries.put(e.getKey(), list);
                }
                Map<String, Object> own = new LinkedHashMap<>(m);
                own.put("id", String.valueOf(list.size() + 1));
                own.put("volume", Exchange.plain(e.getValue()));
                list.add(0, own);
            }
        }
    }

    /** The option account's own delivery records, as deliveries(fromId, limit). */
    public List<Map<String, Object>> deliveries(long optionAccountId, String fromId, int limit) {
        synchronized (book) {
            List<Map<String, Object>> list = new ArrayList<>();
            List<Map<String, Object>> own = accountDeliveries.get(optionAccountId);
            for (Map<String, Object> m : own == null ? new ArrayList<Map<String, Object>>() : own) {
                if (list.size() >= limit) {
                    break;
                }
                if (fromId == null || fromId.isEmpty() || Long.parseLong((String) m.get("id")) < Long.parseLong(fromId)) {
                    list.add(m);
                }
            }
            return list;
        }
    }

    /** Delivery records (OptionHistoryBean JSON), newest first, older than fromId when given, at most limit. */
    public List<Map<String, Object>> deliveries(String fromId, int limit) {
        synchronized (book) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : deliveries) {
                if (list.size() >= limit) {
                    break;
                }
                if (fromId == null || fromId.isEmpty() || Long.parseLong((String) m.get("id")) < Long.parseLong(fromId)) {
                    list.add(m);
                }
            }
            return list;
        }
    }

    @Override
    public void traded(Book.Trade trade) {
        Market.Symbol symbol = market.symbol(trade.symbolId);
        if (symbol == null || symbol.option == null) {
            return;
        }
        String index = Exchange.plain(market.lastPrice(symbol.option.indexSymbol));
        for (Book.Order order : new Book.Order[]{trade.buyOrder, trade.sellOrder}) {
            if (order != null && !Book.MAKER.equals(order.owner)) {
                String qty = Exchange.plain(order.buy ? trade.quantity : trade.quantity.negate());
                positions.open(Long.parseLong(order.owner), symbol.symbolId, symbol.symbolId, symbol.quoteToken,
                        Exchange.plain(symbol.option.strikePrice), index, qty, Exchange.plain(trade.price));
            }
        }
        positions.setPrice(symbol.symbolId, Exchange.plain(trade.price), index);
    }

    @Override
    public void depthChanged(String symbolId) {
    }
}
