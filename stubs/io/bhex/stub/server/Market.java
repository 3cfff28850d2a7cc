/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Symbols and their 24h tickers. A ticker moves only when a trade happens (trade(), or the test
 * call setPrice()); every change goes to the listeners, under this object's lock, so pushes keep
 * the order of the changes. Option symbols (Symbol.option set) are listed beside the spot ones:
 * symbols() is the spot list, optionSymbols() the options, symbol(id) finds either.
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
        /** The option's terms; null for a spot symbol. */
        public final Option option;

        Symbol(String exchangeId, String baseToken, String quoteToken, String minPricePrecision,
               String basePrecision, String quotePrecision) {
            this(exchangeId, baseToken + quoteToken, baseToken, quoteToken, minPricePrecision, basePrecision,
                    quotePrecision, null);
        }

        Symbol(String exchangeId, String symbolId, String baseToken, String quoteToken, String minPricePrecision,
               String basePrecision, String quotePrecision, Option option) {
            this.exchangeId = exchangeId;
            this.option = option;
            this.symbolId = symbolId;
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
            m.put("symbolName", option != null ? symbolId : baseToken + "/" + quoteToken);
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
            if (option != null) {
                m.put("firstLevelUnderlyingId", option.underlyingId);
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("isCall", option.isCall ? "1" : "0");
                o.put("strikePrice", option.strikePrice.toPlainString());
                o.put("maxPayOff", option.maxPayOff.toPlainString());
                o.put("settlementDate", String.valueOf(option.settlementDate));
                o.put("indexToken", option.indexSymbol);
                m.put("baseTokenOption", o);
            }
            return m;
        }

        public String key() {
            return exchangeId + "." + symbolId;
        }
    }

    /**
     * An option on the index (a spot symbol's last price) of its underlying: at settlementDate a
     * holder gets, per contract, how far the index is above (call) or below (put) the strike, at
     * most maxPayOff, in the quote token.
     */
    public static final class Option {
        public final String underlyingId;
        public final String underlyingName;
        public final String indexSymbol;
        public final boolean isCall;
        public final BigDecimal strikePrice;
        public final BigDecimal maxPayOff;
        public final long settlementDate;
        /** Delivered: no longer listed. */
        public boolean settled;

        Option(String underlyingId, String underlyingName, String indexSymbol, boolean isCall, String strikePrice,
               String maxPayOff, long settlementDate) {
            this.underlyingId = underlyingId;
            this.underlyingName = underlyingName;
            this.indexSymbol = indexSymbol;
            this.isCall = isCall;
            this.strikePrice = new BigDecimal(strikePrice);
            this.maxPayOff = new BigDecimal(maxPayOff);
            this.settlementDate = settlementDate;
        }

        /** What one contract gets at an index price. */
        public BigDecimal payoff(BigDecimal index) {
            BigDecimal diff = isCall ? index.subtract(strikePrice) : strikePrice.subtract(index);
            return diff.max(BigDecimal.ZERO).min(maxPayOff);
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
        // Options on BTC and ETH that settle next Friday at 08:00 UTC, and one BTC option that
        // was due yesterday (delivered at opening).
        long friday = nextFriday();
        listOption("BTC", "BTCUSDT", true, "9500", "600", friday);
        listOption("BTC", "BTCUSDT", false, "9500", "100", friday);
        listOption("BTC", "BTCUSDT", true, "10500", "150", friday);
        listOption("BTC", "BTCUSDT", false, "10500", "600", friday);
        listOption("ETH", "ETHUSDT", true, "500", "30", friday);
        listOption("ETH", "ETHUSDT", false, "500", "30", friday);
        listOption("BTC", "BTCUSDT", true, "9000", "1000", System.currentTimeMillis() - 24 * 3600_000L);
    }

    private static long nextFriday() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.add(Calendar.DAY_OF_MONTH, 1);
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Lists an option on underlying (its index: indexSymbol's last price) in USDT, e.g.
     * "BTC1218C10500": prices in 0.01, whole contracts; it pays at most the strike.
     */
    public synchronized Symbol listOption(String underlying, String indexSymbol, boolean isCall, String strikePrice,
                                          String openPrice, long settlementDate) {
        SimpleDateFormat format = new SimpleDateFormat("MMdd");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String id = underlying + format.format(settlementDate) + (isCall ? "C" : "P") + strikePrice;
        Option option = new Option(underlying, underlying, indexSymbol, isCall, strikePrice, strikePrice, settlementDate);
        Symbol symbol = new Symbol(EXCHANGE_ID, id, id, "USDT", "0.01", "1", "0.01", option);
        symbols.put(id, symbol);
        tickers.put(id, new Ticker(new BigDecimal(openPrice)));
        return symbol;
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

    /** The spot symbols. */
    public synchronized List<Symbol> symbols() {
        List<Symbol> list = new ArrayList<>();
        for (Symbol symbol : symbols.values()) {
            if (symbol.option == null) {
                list.add(symbol);
            }
        }
        return list;
    }

    /** The option symbols, delivered ones too. */
    public synchronized List<Symbol> optionSymbols() {
        List<Symbol> list = new ArrayList<>();
        for (Symbol symbol : symbols.values()) {
            if (symbol.option != null) {
                list.add(symbol);
            }
        }
        return list;
    }

    /** Spot and option symbols. */
    public synchronized List<Symbol> allSymbols() {
        return new ArrayList<>(symbols.values());
    }

    /** The listed symbols as the broker config's "symbol" list. */
    public synchronized List<Map<String, Object>> symbolsJson() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Symbol symbol : symbols()) {
            list.add(symbol.toJson());
        }
        return list;
    }

    /** The options not yet delivered, as the broker config's "optionSymbol" list. */
    public synchronized List<Map<String, Object>> optionSymbolsJson() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Symbol symbol : optionSymbols()) {
            if (!symbol.option.settled) {
                list.add(symbol.toJson());
            }
        }
        return list;
    }

    /** The underlyings of the options, as the broker config's "optionUnderlying" (OptionCategoryBean). */
    public synchronized List<Map<String, Object>> optionUnderlyingJson() {
        Map<String, Map<String, Object>> map = new LinkedHashMap<>();
        for (Symbol symbol : optionSymbols()) {
            if (!map.containsKey(symbol.option.underlyingId)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", symbol.option.underlyingId);
                m.put("name", symbol.option.underlyingName);
                map.put(symbol.option.underlyingId, m);
            }
        }
        return new ArrayList<>(map.values());
    }

    /**
     * The options' indices (/api/quote/v1/indices), as IndicesResponse.IndexBean reads them: each
     * index token (symbol) once, with its index, that symbol's last price (as holdings' indices).
     */
    public synchronized List<Map<String, Object>> indices() {
        Map<String, Map<String, Object>> map = new LinkedHashMap<>();
        for (Symbol symbol : optionSymbols()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("symbol", symbol.option.indexSymbol);
            m.put("index", plain(lastPrice(symbol.option.indexSymbol)));
            map.put(symbol.option.indexSymbol, m);
        }
        return new ArrayList<>(map.values());
    }

    /** The quote tokens of the listed symbols, in listing order, as QuoteTokensBean.TokenItem reads them. */
    public synchronized List<Map<String, Object>> quoteTokensJson() {
        return quoteTokensJson(symbols());
    }

    /** The quote tokens of the options, as the broker config's "optionQuoteToken". */
    public synchronized List<Map<String, Object>> optionQuoteTokensJson() {
        return quoteTokensJson(optionSymbols());
    }

    private static List<Map<String, Object>> quoteTokensJson(List<Symbol> list) {
        Map<String, Map<String, Object>> tokens = new LinkedHashMap<>();
        for (Symbol symbol : list) {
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
