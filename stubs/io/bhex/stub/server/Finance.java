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
 * CoinPlus (finance) products and what each user holds in them. A product has a token, a
 * seven-day annual rate (a fraction, 0.05 is 5%), a step (tradeScale), a smallest purchase and
 * three limits: what one user may hold, what all users may buy in a day and what all may hold. A
 * purchase moves its amount from the user's exchange account (free balance, flow
 * "finance_purchase") into the product; a redemption moves it back (flow "finance_redeem"). Each
 * is kept as a record (type 0 purchase, 1 redemption), newest first.
 */
public final class Finance {

    /** Refused: amount not above zero, off the step, below the minimum or above a limit left. */
    public static final String OUT_OF_LIMIT = "34001";
    public static final int PURCHASE = 0;
    public static final int REDEEM = 1;
    private static final long DAY = 24L * 60 * 60 * 1000;

    public static final class Product {
        public final String id;
        public final String productName;
        public final String token;
        public final String sevenYearRate;
        public final BigDecimal totalLimit;
        public final BigDecimal dailyLimit;
        public final BigDecimal userLimit;
        public final BigDecimal tradeMinAmount;
        public final BigDecimal tradeScale;

        Product(String id, String productName, String token, String sevenYearRate, String totalLimit,
                String dailyLimit, String userLimit, String tradeMinAmount, String tradeScale) {
            this.id = id;
            this.productName = productName;
            this.token = token;
            this.sevenYearRate = sevenYearRate;
            this.totalLimit = new BigDecimal(totalLimit);
            this.dailyLimit = new BigDecimal(dailyLimit);
            this.userLimit = new BigDecimal(userLimit);
            this.tradeMinAmount = new BigDecimal(tradeMinAmount);
            this.tradeScale = new BigDecimal(tradeScale);
        }
    }

    private static final class Record {
        final String id;
        final long accountId;
        final Product product;
        final int type;
        final BigDecimal amount;
        final long time = System.currentTimeMillis();

        Record(String id, long accountId, Product product, int type, BigDecimal amount) {
            this.id = id;
            this.accountId = accountId;
            this.product = product;
            this.type = type;
            this.amount = amount;
        }
    }

    private final Exchange exchange;
    private final Map<String, Product> products = new LinkedHashMap<>();
    /** Exchange account id -> product id -> amount held. */
    private final Map<Long, Map<String, BigDecimal>> holdings = new LinkedHashMap<>();
    /** Oldest first. */
    private final List<Record> records = new ArrayList<>();

    Finance(Exchange exchange) {
        this.exchange = exchange;
    }

    synchronized void reset() {
        products.clear();
        holdings.clear();
        records.clear();
        add(new Product("1", "USDT CoinPlus", "USDT", "0.0523", "1000000", "100000", "50000", "10", "0.01"));
        add(new Product("2", "BTC CoinPlus", "BTC", "0.0185", "100", "20", "5", "0.001", "0.0001"));
    }

    private void add(Product product) {
        products.put(product.id, product);
    }

    public synchronized Product product(String id) {
        Product p = products.get(id);
        if (p == null) {
            throw ApiError.notFound("product " + id);
        }
        return p;
    }

    /** Every product (FinanceBean JSON). */
    public synchronized List<Map<String, Object>> products() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Product p : products.values()) {
            list.add(productJson(p));
        }
        return list;
    }

    /** As FinanceBean reads it; dailyLastLimit and totalLastLimit are what all users may still buy. */
    public synchronized Map<String, Object> productJson(Product p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("productName", p.productName);
        m.put("orgId", "1");
        m.put("token", p.token);
        m.put("type", 0);
        m.put("totalLimit", Exchange.plain(p.totalLimit));
        m.put("dailyLimit", Exchange.plain(p.dailyLimit));
        m.put("userLimit", Exchange.plain(p.userLimit));
        m.put("tradeMinAmount", Exchange.plain(p.tradeMinAmount));
        m.put("purchaseMinAmount", Exchange.plain(p.tradeMinAmount));
        m.put("redeemMinAmount", Exchange.plain(p.tradeScale));
        m.put("sevenYearRate", p.sevenYearRate);
        m.put("dailyLastLimit", Exchange.plain(dailyLeft(p)));
        m.put("totalLastLimit", Exchange.plain(totalLeft(p)));
        m.put("status", 1);
        m.put("tradeScale", p.tradeScale.toPlainString());
        m.put("interestScale", "0.00000001");
        return m;
    }

    /** The product, the user's free balance of its token, the user's holding and limit left (FinanceAssetDetailResponse). */
    public synchronized Map<String, Object> assetDetail(long accountId, String productId) {
        Product p = product(productId);
        Map<String, Object> wallet = new LinkedHashMap<>();
        wallet.put("tokenId", p.token);
        wallet.put("available", exchange.free(accountId, p.token));
        Map<String, Object> balance = new LinkedHashMap<>();
        balance.put("productId", p.id);
        balance.put("total", Exchange.plain(held(accountId, p)));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("product", productJson(p));
        m.put("wallet", wallet);
        m.put("balance", balance);
        m.put("userLastLimit", Exchange.plain(p.userLimit.subtract(held(accountId, p))));
        return m;
    }

    /** The user's holdings above zero (CoinplusItemBean JSON); no interest has been paid yet. */
    public synchronized List<Map<String, Object>> assets(long accountId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Product p : products.values()) {
            BigDecimal total = held(accountId, p);
            if (total.signum() > 0) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("productId", p.id);
                m.put("productName", p.productName);
                m.put("token", p.token);
                m.put("total", Exchange.plain(total));
                m.put("totalProfit", "0");
                m.put("lastProfit", "0");
                m.put("sevenYearRate", p.sevenYearRate);
                m.put("allowPurchase", true);
                m.put("allowRedeem", true);
                list.add(m);
            }
        }
        return list;
    }

    /** Buys amount of the product; returns the record id. */
    public synchronized String purchase(long accountId, String productId, String amount) {
        Product p = product(productId);
        BigDecimal value = amount(p, amount);
        if (value.compareTo(p.tradeMinAmount) < 0) {
            throw new ApiError(200, OUT_OF_LIMIT, "below the minimum " + Exchange.plain(p.tradeMinAmount));
        }
        BigDecimal left = p.userLimit.subtract(held(accountId, p)).min(dailyLeft(p)).min(totalLeft(p));
        if (value.compareTo(left) > 0) {
            throw new ApiError(200, OUT_OF_LIMIT, "above the limit left " + Exchange.plain(left));
        }
        exchange.change(accountId, p.token, value.negate(), "finance_purchase");
        return record(accountId, p, PURCHASE, value);
    }

    /** Redeems amount of the product (no more than held); returns the record id. */
    public synchronized String redeem(long accountId, String productId, String amount) {
        Product p = product(productId);
        BigDecimal value = amount(p, amount);
        if (value.compareTo(held(accountId, p)) > 0) {
            throw new ApiError(200, Exchange.INSUFFICIENT_BALANCE, "above the amount held");
        }
        exchange.change(accountId, p.token, value, "finance_redeem");
        return record(accountId, p, REDEEM, value);
    }

    /** The user's records older than fromId (all when null), newest first, at most limit (FinanceOrderBean JSON). */
    public synchronized List<Map<String, Object>> records(long accountId, String fromId, int limit) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0 && list.size() < limit; i--) {
            Record r = records.get(i);
            if (r.accountId == accountId && (fromId == null || Long.parseLong(r.id) < Long.parseLong(fromId))) {
                list.add(recordJson(r));
            }
        }
        return list;
    }

    /** One record of the user (RecordBeanResponse JSON). */
    public synchronized Map<String, Object> record(long accountId, String recordId) {
        for (Record r : records) {
            if (r.id.equals(recordId) && r.accountId == accountId) {
                return recordJson(r);
            }
        }
        throw ApiError.notFound("record " + recordId);
    }

    private static BigDecimal amount(Product p, String amount) {
        BigDecimal value;
        try {
            value = new BigDecimal(amount.trim());
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("amount is not a number: " + amount);
        }
        if (value.signum() <= 0 || value.remainder(p.tradeScale).signum() != 0) {
            throw new ApiError(200, OUT_OF_LIMIT, "amount must be above zero in steps of " + p.tradeScale.toPlainString());
        }
        return value;
    }

    private String record(long accountId, Product p, int type, BigDecimal value) {
        Map<String, BigDecimal> map = holdings.get(accountId);
        if (map == null) {
            map = new LinkedHashMap<>();
            holdings.put(accountId, map);
        }
        map.put(p.id, held(accountId, p).add(type == PURCHASE ? value : value.negate()));
        Record r = new Record(String.valueOf(records.size() + 1), accountId, p, type, value);
        records.add(r);
        return r.id;
    }

    private BigDecimal held(long accountId, Product p) {
        Map<String, BigDecimal> map = holdings.get(accountId);
        BigDecimal v = map == null ? null : map.get(p.id);
        return v == null ? BigDecimal.ZERO : v;
    }

    /** What all users may still buy today (UTC). */
    private BigDecimal dailyLeft(Product p) {
        long today = System.currentTimeMillis() / DAY;
        BigDecimal bought = BigDecimal.ZERO;
        for (Record r : records) {
            if (r.product == p && r.type == PURCHASE && r.time / DAY == today) {
                bought = bought.add(r.amount);
            }
        }
        return p.dailyLimit.subtract(bought);
    }

    /** What all users may still hold. */
    private BigDecimal totalLeft(Product p) {
        BigDecimal held = BigDecimal.ZERO;
        for (Map<String, BigDecimal> map : holdings.values()) {
            BigDecimal v = map.get(p.id);
            if (v != null) {
                held = held.add(v);
            }
        }
        return p.totalLimit.subtract(held);
    }

    private static Map<String, Object> recordJson(Record r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.id);
        m.put("productId", r.product.id);
        m.put("productName", r.product.productName);
        m.put("token", r.product.token);
        m.put("type", r.type);
        m.put("amount", Exchange.plain(r.amount));
        m.put("createdAt", String.valueOf(r.time));
        m.put("updatedAt", String.valueOf(r.time));
        return m;
    }
}
