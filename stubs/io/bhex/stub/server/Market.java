/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Symbols and their 24h tickers. A ticker moves only when a trade happens (trade(), or the test
 * call setPrice()); every change goes to the listeners, under this object's lock, so pushes keep
 * the order of the changes.
 */
public final class Market {

    public static final String EXCHANGE_ID = "301";

    public interface Listener {
        /** key is "exchangeId.symbolId"; ticker is the new ticker's JSON. */
        void tickerChanged(String key, Map<String, Object> ticker);
    }

    public static final class Symbol {
        public final String exchangeId;
        public final String symbolId;
        public final String baseToken;
        public final String quoteToken;
        /** Smallest steps: of a price, of a quantity (base token), of an amount (quote token). */
        public final String minPricePrecision;
        public final String basePrecision;
        public final String quotePrecision;

        Symbol(String exchangeId, String baseToken, String quoteToken, String minPricePrecision,
               String basePrecision, String quotePrecision) {
            this.exchangeId = exchangeId;
            this.symbolId = baseToken + quoteToken;
            this.baseToken = baseToken;
            this.quoteToken = quoteToken;
            this.minPricePrecision = minPricePrecision;
            this.basePrecision = basePrecision;
            this.quotePrecision = quotePrecision;
        }

        /** As CoinPairBean reads it (the broker config's "symbol" list). */
        public Map<String, Object> toJson() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("exchangeId", exchangeId);
            m.put("symbolId", symbolId);
            m.put("symbolName", baseToken + "/" + quoteToken);
            m.put("baseTokenId", baseToken);
            m.put("baseTokenName", baseToken);
            m.put("quoteTokenId", quoteToken);
            m.put("quoteTokenName", quoteToken);
            m.put("minPricePrecision", minPricePrecision);
            m.put("basePrecision", basePrecision);
            m.put("quotePrecision", quotePrecision);
            m.put("minTradeQuantity", basePrecision);
            m.put("minTradeAmount", quotePrecision);
            BigDecimal step = new BigDecimal(minPricePrecision);
            m.put("digitMerge", step.toPlainString() + "," + step.movePointRight(1).toPlainString() + ","
                    + step.movePointRight(2).toPlainString());
            return m;
        }

        public String key() {
            return exchangeId + "." + symbolId;
        }
    }

    private static final class Ticker {
        BigDecimal open;
        BigDecimal high;
        BigDecimal low;
        BigDecimal close;
        BigDecimal volume = BigDecimal.ZERO;
        BigDecimal quoteVolume = BigDecimal.ZERO;
        long time;

        Ticker(BigDecimal price) {
            open = high = low = close = price;
            time = System.currentTimeMillis();
        }
    }

    private final Map<String, Symbol> symbols = new LinkedHashMap<>();
    private final Map<String, Ticker> tickers = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /** The market at opening: its symbols and their opening prices. */
    synchronized void reset() {
        symbols.clear();
        tickers.clear();
        list("BTC", "USDT", "10000");
        list("ETH", "USDT", "500");
        list("ETH", "BTC", "0.05", "0.000001", "0.001", "0.00000001");
    }

    /** Lists a symbol with its opening price (prices in 0.01, quantities in 0.0001, amounts in 0.01). */
    public synchronized Symbol list(String baseToken, String quoteToken, String openPrice) {
        return list(baseToken, quoteToken, openPrice, "0.01", "0.0001", "0.01");
    }

    /** Lists a symbol with its opening price and its smallest price, quantity and amount steps. */
    public synchronized Symbol list(String baseToken, String quoteToken, String openPrice,
                                    String minPricePrecision, String basePrecision, String quotePrecision) {
        Symbol symbol = new Symbol(EXCHANGE_ID, baseToken, quoteToken, minPricePrecision, basePrecision,
                quotePrecision);
        symbols.put(symbol.symbolId, symbol);
        tickers.put(symbol.symbolId, new Ticker(new BigDecimal(openPrice)));
        return symbol;
    }

    public synchronized List<Symbol> symbols() {
        return new ArrayList<>(symbols.values());
    }

    /** The listed symbols as the broker config's "symbol" list. */
    public synchronized List<Map<String, Object>> symbolsJson() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Symbol symbol : symbols.values()) {
            list.add(symbol.toJson());
        }
        return list;
    }

    /** The quote tokens of the listed symbols, in listing order, as QuoteTokensBean.TokenItem reads them. */
    public synchronized List<Map<String, Object>> quoteTokensJson() {
        Map<String, Map<String, Object>> tokens = new LinkedHashMap<>();
        for (Symbol symbol : symbols.values()) {
            if (!tokens.containsKey(symbol.quoteToken)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("tokenId", symbol.quoteToken);
                m.put("tokenName", symbol.quoteToken);
                m.put("tokenFullName", symbol.quoteToken);
                tokens.put(symbol.quoteToken, m);
            }
        }
        return new ArrayList<>(tokens.values());
    }

    /** By "BTCUSDT" or "301.BTCUSDT"; null if not listed. */
    public synchronized Symbol symbol(String idOrKey) {
        if (idOrKey == null) {
            return null;
        }
        String id = idOrKey.trim();
        int dot = id.indexOf('.');
        if (dot >= 0) {
            if (!id.substring(0, dot).equals(EXCHANGE_ID)) {
                return null;
            }
            id = id.substring(dot + 1);
        }
        return symbols.get(id);
    }

    /** A trade at price for quantity (base token): moves the ticker and tells the listeners. */
    public synchronized void trade(String symbolId, BigDecimal price, BigDecimal quantity) {
        Symbol symbol = symbol(symbolId);
        if (symbol == null) {
            throw ApiError.badRequest("unknown symbol: " + symbolId);
        }
        Ticker t = tickers.get(symbol.symbolId);
        t.close = price;
        t.high = t.high.max(price);
        t.low = t.low.min(price);
        t.volume = t.volume.add(quantity);
        t.quoteVolume = t.quoteVolume.add(quantity.multiply(price));
        t.time = System.currentTimeMillis();
        Map<String, Object> json = tickerJson(symbol);
        for (Listener listener : listeners) {
            listener.tickerChanged(symbol.key(), json);
        }
    }

    /** The last price of a listed symbol ("BTCUSDT"), or null. */
    public synchronized BigDecimal lastPrice(String symbolId) {
        Ticker t = tickers.get(symbolId);
        return t == null ? null : t.close;
    }

    /** Tickers of the listed symbols among keys ("301.BTCUSDT" or "BTCUSDT"), in that order. */
    public synchronized List<Map<String, Object>> tickers(List<String> keys) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String key : keys) {
            Symbol symbol = symbol(key);
            if (symbol != null) {
                list.add(tickerJson(symbol));
            }
        }
        return list;
    }

    /** As TickerBean reads it: t time, s symbol, c close, o open, h high, l low, v volume. */
    private Map<String, Object> tickerJson(Symbol symbol) {
        Ticker t = tickers.get(symbol.symbolId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("t", t.time);
        m.put("e", symbol.exchangeId);
        m.put("s", symbol.symbolId);
        m.put("c", plain(t.close));
        m.put("h", plain(t.high));
        m.put("l", plain(t.low));
        m.put("o", plain(t.open));
        m.put("v", plain(t.volume));
        m.put("qv", plain(t.quoteVolume));
        return m;
    }

    private static String plain(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
