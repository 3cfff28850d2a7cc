/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Exchange rates: how many units of each pricing currency one US dollar buys (seeded), and each
 * token's price in those currencies, from the market's last prices (USDT counts as one dollar;
 * a token without a USDT pair is priced through its BTC pair).
 */
public final class Rates {

    private static final String[][] LEGAL = {
            {"USD", "1"}, {"CNY", "7.1"}, {"EUR", "0.92"}, {"JPY", "150"}, {"KRW", "1330"},
    };

    private final Market market;
    private final Map<String, BigDecimal> perUsd = new LinkedHashMap<>();

    Rates(Market market) {
        this.market = market;
    }

    synchronized void reset() {
        perUsd.clear();
        for (String[] legal : LEGAL) {
            perUsd.put(legal[0], new BigDecimal(legal[1]));
        }
    }

    /** Sets how many units of a currency one US dollar buys. */
    public synchronized void setPerUsd(String currency, String amount) {
        perUsd.put(currency, new BigDecimal(amount));
    }

    public synchronized List<String> currencies() {
        return new ArrayList<>(perUsd.keySet());
    }

    /**
     * For each token: {"token": "BTC", "rates": {"USD": "10000", "CNY": "71000", ...}} in the
     * currencies asked for (all when empty; a priced token, such as BTC, counts as a currency too);
     * a token with no price is left out.
     */
    public synchronized List<Map<String, Object>> rates(List<String> tokens, List<String> currencies) {
        if (currencies.isEmpty()) {
            currencies = currencies();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String token : tokens) {
            BigDecimal usd = usdPrice(token);
            if (usd == null) {
                continue;
            }
            Map<String, Object> rates = new LinkedHashMap<>();
            for (String currency : currencies) {
                BigDecimal rate = perUsd(currency);
                if (rate != null) {
                    rates.put(currency, usd.multiply(rate).setScale(8, RoundingMode.HALF_UP)
                            .stripTrailingZeros().toPlainString());
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("token", token);
            m.put("rates", rates);
            list.add(m);
        }
        return list;
    }

    /** amount of token in currency (as in rates()); null when either has no price. */
    public synchronized BigDecimal value(String token, BigDecimal amount, String currency) {
        BigDecimal usd = usdPrice(token);
        BigDecimal rate = perUsd(currency);
        return usd == null || rate == null ? null : amount.multiply(usd).multiply(rate);
    }

    /** Units of a currency one dollar buys: a pricing currency, or a priced token (BTC, USDT). */
    private BigDecimal perUsd(String currency) {
        BigDecimal rate = perUsd.get(currency);
        if (rate == null) {
            BigDecimal usd = usdPrice(currency);
            rate = usd == null || usd.signum() == 0 ? null : BigDecimal.ONE.divide(usd, 18, RoundingMode.HALF_UP);
        }
        return rate;
    }

    private BigDecimal usdPrice(String token) {
        if ("USDT".equals(token) || "USD".equals(token)) {
            return BigDecimal.ONE;
        }
        BigDecimal price = market.lastPrice(token + "USDT");
        if (price != null) {
            return price;
        }
        BigDecimal inBtc = market.lastPrice(token + "BTC");
        BigDecimal btc = market.lastPrice("BTCUSDT");
        return inBtc == null || btc == null ? null : inBtc.multiply(btc);
    }
}
