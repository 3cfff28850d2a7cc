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
 * Point cards: seeded packages (points of a card, a price per token, the first being the default,
 * and tokens given with them), each user's points per card, and what changed them. A buy of n
 * packages takes n x price of the chosen token from the exchange account's free balance (flow
 * "point_buy"; INSUFFICIENT_BALANCE when short), adds the points and gives the bonus tokens (flow
 * "point_bonus"). A user may buy USER_LIMIT points in all (OVER_LIMIT beyond). Balance changes
 * and buys are kept with rising ids and listed newest first.
 */
public final class Points {

    /** Refused: more points than the user may still buy. */
    public static final String OVER_LIMIT = "35001";
    public static final BigDecimal USER_LIMIT = new BigDecimal("1000000");
    public static final int MAX_QUANTITY = 10000;
    public static final String RULE = "<p>Points pay trading fees: 1 point is worth 0.01 USDT.</p>"
            + "<p>Each user may buy up to 1000000 points in all.</p><p>Points bought are not refunded.</p>";

    public static final class Pack {
        public final String id;
        public final String cardId;
        public final String cardName;
        public final String name;
        public final BigDecimal points;
        /** Token -> price of one package; the first is the default. */
        public final Map<String, BigDecimal> prices = new LinkedHashMap<>();
        public final Map<String, BigDecimal> bonus = new LinkedHashMap<>();

        Pack(String id, String cardId, String cardName, String name, String points) {
            this.id = id;
            this.cardId = cardId;
            this.cardName = cardName;
            this.name = name;
            this.points = new BigDecimal(points);
        }

        Pack price(String token, String price) {
            prices.put(token, new BigDecimal(price));
            return this;
        }

        Pack bonus(String token, String quantity) {
            bonus.put(token, new BigDecimal(quantity));
            return this;
        }
    }

    private final Exchange exchange;
    private final Map<String, Pack> packs = new LinkedHashMap<>();
    /** Account id -> card id -> points; cards in the order first bought. */
    private final Map<Long, Map<String, BigDecimal>> balances = new LinkedHashMap<>();
    /** Oldest first; each holds "accountId". */
    private final List<Map<String, Object>> flows = new ArrayList<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();

    Points(Exchange exchange) {
        this.exchange = exchange;
    }

    synchronized void reset() {
        packs.clear();
        balances.clear();
        flows.clear();
        orders.clear();
        add(new Pack("1", "POINT", "Point Card", "1000 Points", "1000")
                .price("USDT", "9.5").price("BTC", "0.0012").price("ETH", "0.04"));
        add(new Pack("2", "BHEX_UCARD", "Black Card", "Black Card 10000 Points", "10000")
                .price("USDT", "90").price("BTC", "0.011").bonus("ETH", "0.1"));
    }

    private void add(Pack pack) {
        packs.put(pack.id, pack);
    }

    public synchronized Pack pack(String id) {
        Pack p = packs.get(id);
        if (p == null) {
            throw ApiError.notFound("point pack " + id);
        }
        return p;
    }

    /** Every package with its default price (PointCardTypeBean JSON). */
    public synchronized List<Map<String, Object>> packs() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Pack p : packs.values()) {
            Map.Entry<String, BigDecimal> price = p.prices.entrySet().iterator().next();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("pointPackId", p.id);
            m.put("pointCardId", p.cardId);
            m.put("name", p.name);
            m.put("pointQuantity", Exchange.plain(p.points));
            m.put("tokenId", price.getKey());
            m.put("price", Exchange.plain(price.getValue()));
            list.add(m);
        }
        return list;
    }

    /** One package as PointCardPackageDetail reads it. */
    public synchronized Map<String, Object> detail(String id) {
        Pack p = pack(id);
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("pointCardId", p.cardId);
        card.put("pointCardName", p.cardName);
        card.put("valueBaseTokenId", "USDT");
        card.put("valueBaseTokenRate", "0.01");
        card.put("baseExchangeRateDesc", "1 pt = 0.01 USDT");
        StringBuilder bonus = new StringBuilder();
        for (Map.Entry<String, BigDecimal> b : p.bonus.entrySet()) {
            bonus.append(bonus.length() == 0 ? "Gift: " : ", ").append(Exchange.plain(b.getValue())).append(' ').append(b.getKey());
        }
        Map<String, Object> desc = new LinkedHashMap<>();
        desc.put("available", "Points you may still buy");
        desc.put("fee_word", "Fee value");
        desc.put("bonus", bonus.toString());
        List<Map<String, Object>> prices = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> e : p.prices.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("tokenId", e.getKey());
            m.put("price", Exchange.plain(e.getValue()));
            m.put("defaultPay", prices.isEmpty() ? 1 : 0);
            prices.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pointPackId", p.id);
        m.put("pointCardId", p.cardId);
        m.put("name", p.name);
        m.put("pointCard", card);
        m.put("pointQuantity", Exchange.plain(p.points));
        m.put("descMap", desc);
        m.put("discountPriceList", prices);
        return m;
    }

    /** The user's points per card and the points still allowed (PointCardBalanceListResponse). */
    public synchronized Map<String, Object> balances(long accountId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> e : cards(accountId).entrySet()) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("pointCardId", e.getKey());
            b.put("pointCardName", cardName(e.getKey()));
            b.put("balance", Exchange.plain(e.getValue()));
            list.add(b);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pointLimit", Exchange.plain(left(accountId)));
        m.put("balanceList", list);
        return m;
    }

    public synchronized String balance(long accountId, String cardId) {
        BigDecimal b = cards(accountId).get(cardId);
        return Exchange.plain(b == null ? BigDecimal.ZERO : b);
    }

    /** Buys quantity packages with tokenId (BuyPointResponse JSON). */
    public synchronized Map<String, Object> buy(long accountId, String packId, String quantity, String tokenId) {
        Pack p = pack(packId);
        int n;
        try {
            n = Integer.parseInt(quantity == null ? "" : quantity.trim());
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("quantity is not a whole number: " + quantity);
        }
        if (n < 1 || n > MAX_QUANTITY) {
            throw ApiError.badRequest("quantity out of range: " + n);
        }
        BigDecimal price = p.prices.get(tokenId);
        if (price == null) {
            throw ApiError.badRequest("not a pay token of pack " + packId + ": " + tokenId);
        }
        BigDecimal points = p.points.multiply(BigDecimal.valueOf(n));
        if (points.compareTo(left(accountId)) > 0) {
            throw new ApiError(200, OVER_LIMIT, "more points than you may buy");
        }
        BigDecimal amount = price.multiply(BigDecimal.valueOf(n));
        exchange.change(accountId, tokenId, amount.negate(), "point_buy");
        List<Map<String, Object>> bonusList = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> b : p.bonus.entrySet()) {
            BigDecimal q = b.getValue().multiply(BigDecimal.valueOf(n));
            exchange.change(accountId, b.getKey(), q, "point_bonus");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("tokenId", b.getKey());
            m.put("quantity", Exchange.plain(q));
            bonusList.add(m);
        }
        Map<String, BigDecimal> cards = cards(accountId);
        BigDecimal total = (cards.containsKey(p.cardId) ? cards.get(p.cardId) : BigDecimal.ZERO).add(points);
        cards.put(p.cardId, total);
        long now = System.currentTimeMillis();
        Map<String, Object> flow = new LinkedHashMap<>();
        flow.put("id", String.valueOf(flows.size() + 1));
        flow.put("accountId", accountId);
        flow.put("pointCardName", p.cardName);
        flow.put("changed", "+" + Exchange.plain(points));
        flow.put("balance", Exchange.plain(total));
        flow.put("createdAt", now);
        flows.add(flow);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderId", String.valueOf(orders.size() + 1));
        order.put("accountId", accountId);
        order.put("pointPackName", p.name);
        order.put("pointQuantity", Exchange.plain(points));
        order.put("tokenId", tokenId);
        order.put("amount", Exchange.plain(amount));
        order.put("createdAt", now);
        orders.add(order);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderId", order.get("orderId"));
        m.put("pointQuantity", Exchange.plain(points));
        m.put("bonusTokenList", bonusList);
        return m;
    }

    /** The user's balance changes (BalanceFlowBean JSON), newest first, ids below fromId (all when empty). */
    public synchronized List<Map<String, Object>> flows(long accountId, String fromId, int limit) {
        return page(flows, "id", accountId, fromId, limit);
    }

    /** The user's buys (BuyFlowBean JSON), newest first, ids below fromId (all when empty). */
    public synchronized List<Map<String, Object>> orders(long accountId, String fromId, int limit) {
        return page(orders, "orderId", accountId, fromId, limit);
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, String idKey, long accountId, String fromId, int limit) {
        long before = fromId == null || fromId.isEmpty() ? Long.MAX_VALUE : Long.parseLong(fromId);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && list.size() < limit; i--) {
            Map<String, Object> m = all.get(i);
            if (((Long) m.get("accountId")) == accountId && Long.parseLong((String) m.get(idKey)) < before) {
                list.add(m);
            }
        }
        return list;
    }

    private BigDecimal left(long accountId) {
        BigDecimal bought = BigDecimal.ZERO;
        for (Map<String, Object> o : orders) {
            if (((Long) o.get("accountId")) == accountId) {
                bought = bought.add(new BigDecimal((String) o.get("pointQuantity")));
            }
        }
        return USER_LIMIT.subtract(bought);
    }

    private String cardName(String cardId) {
        for (Pack p : packs.values()) {
            if (p.cardId.equals(cardId)) {
                return p.cardName;
            }
        }
        return cardId;
    }

    private Map<String, BigDecimal> cards(long accountId) {
        Map<String, BigDecimal> m = balances.get(accountId);
        if (m == null) {
            m = new LinkedHashMap<>();
            balances.put(accountId, m);
        }
        return m;
    }
}
