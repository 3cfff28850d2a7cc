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

/**
 * OTC trading between users: the tokens and currencies traded, each user's nickname and payment
 * channels, the ads (items) the users publish, and the orders taken against them with their
 * messages, proofs and appeals. An order locks the seller's coins in Exchange; release pays them
 * to the buyer, cancel gives them back. Sides: 0 buy, 1 sell (an ad's side is its owner's).
 */
public final class Otc {

    /** An amount or quantity outside the ad's or the token's limits. */
    public static final String OUT_OF_LIMIT = "33001";
    /** More than the ad has left. */
    public static final String NOT_ENOUGH_LEFT = "33002";
    /** The fund password is wrong, or none is set. */
    public static final String WRONG_TRADE_PWD = "33003";
    /** The ad's price changed since the user saw it. */
    public static final String PRICE_CHANGED = "33004";
    /** The order is not in a state (or the user not in a role) that allows this. */
    public static final String BAD_STATE = "33005";

    public static final int STATUS_UNPAID = 10;
    public static final int STATUS_PAID = 20;
    public static final int STATUS_APPEAL = 30;
    public static final int STATUS_CANCELLED = 40;
    public static final int STATUS_COMPLETED = 50;

    /** System messages; the seller sees code + 1. */
    public static final int MSG_CREATED = 1010;
    public static final int MSG_PAID = 1020;
    public static final int MSG_APPEAL = 1030;
    public static final int MSG_COMPLETED = 1040;
    public static final int MSG_CANCELLED = 1050;

    /** tokenId, scale, minQuote, maxQuote */
    private static final String[][] TOKENS = {{"USDT", "2", "10", "100000"}, {"BTC", "6", "0.001", "10"}, {"ETH", "4", "0.01", "100"}};
    /** currencyId, amountScale */
    private static final String[][] CURRENCIES = {{"CNY", "2"}, {"USD", "2"}};

    public static final class Channel {
        public final int paymentType;
        public final String realName;
        public final String accountNo;
        public final String bankName;

        public Channel(int paymentType, String realName, String accountNo, String bankName) {
            this.paymentType = paymentType;
            this.realName = realName;
            this.accountNo = accountNo;
            this.bankName = bankName;
        }

        Map<String, Object> toJson() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("paymentType", paymentType);
            m.put("realName", realName);
            m.put("accountNo", accountNo);
            m.put("bankName", bankName);
            return m;
        }
    }

    public static final class User {
        public final Accounts.Account account;
        public String nickName;
        public final List<Channel> channels = new ArrayList<>();
        /** The fund password was given right once; later orders need it no more (tradeFlag 1). */
        public boolean tradePwdChecked;

        User(Accounts.Account account) {
            this.account = account;
            this.nickName = account.email != null ? account.email.substring(0, account.email.indexOf('@'))
                    : "User" + account.mobile.substring(Math.max(0, account.mobile.length() - 4));
        }
    }

    public static final class Item {
        public final long id;
        public final User owner;
        public final int side;
        public final String tokenId;
        public final String currencyId;
        public BigDecimal price;
        public BigDecimal lastQuantity;
        public BigDecimal minAmount;
        public BigDecimal maxAmount;
        public String remark;
        public boolean online = true;

        Item(long id, User owner, int side, String tokenId, String currencyId, String price, String quantity,
             String minAmount, String maxAmount, String remark) {
            this.id = id;
            this.owner = owner;
            this.side = side;
            this.tokenId = tokenId;
            this.currencyId = currencyId;
            this.price = new BigDecimal(price);
            this.lastQuantity = new BigDecimal(quantity);
            this.minAmount = new BigDecimal(minAmount);
            this.maxAmount = new BigDecimal(maxAmount);
            this.remark = remark;
        }
    }

    public static final class Message {
        public final long id;
        /** The sender; null for a system message. */
        public final User from;
        public final int msgType;
        public final int msgCode;
        public final String message;
        public final long createDate = System.currentTimeMillis();

        Message(long id, User from, int msgType, int msgCode, String message) {
            this.id = id;
            this.from = from;
            this.msgType = msgType;
            this.msgCode = msgCode;
            this.message = message;
        }
    }

    public static final class Order {
        public final long id;
        public final Item item;
        public final User buyer;
        public final User seller;
        public final BigDecimal price;
        public final BigDecimal quantity;
        public final BigDecimal amount;
        public int status = STATUS_UNPAID;
        public final long createDate = System.currentTimeMillis();
        public int appealType = -1;
        public String appealContent;
        public User appealUser;
        public final List<Message> messages = new ArrayList<>();
        public final List<Message> proofs = new ArrayList<>();

        Order(long id, Item item, User buyer, User seller, BigDecimal price, BigDecimal quantity, BigDecimal amount) {
            this.id = id;
            this.item = item;
            this.buyer = buyer;
            this.seller = seller;
            this.price = price;
            this.quantity = quantity;
            this.amount = amount;
        }

        boolean isParty(User user) {
            return user == buyer || user == seller;
        }
    }

    private final Accounts accounts;
    private final Exchange exchange;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<Long, Item> items = new LinkedHashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private long nextItemId;
    private long nextOrderId;

    Otc(Accounts accounts, Exchange exchange) {
        this.accounts = accounts;
        this.exchange = exchange;
    }

    /** The seeded users' channels and ads (the mobile and the two-step accounts trade with the others). Call after Exchange.reset(). */
    synchronized void reset() {
        users.clear();
        items.clear();
        orders.clear();
        nextItemId = 1;
        nextOrderId = 1;
        User user = user(accounts.byEmail(Accounts.SEED_EMAIL));
        user.channels.add(new Channel(0, "Han Mei", "6222000011112222", "Example Bank"));
        User mobile = user(accounts.byMobile(Accounts.SEED_NATIONAL_CODE, Accounts.SEED_MOBILE));
        mobile.channels.add(new Channel(0, "Li Lei", "6222000033334444", "Example Bank"));
        mobile.channels.add(new Channel(1, "Li Lei", "lilei@pay.example", null));
        User twoStep = user(accounts.byEmail(Accounts.SEED_TWO_STEP_EMAIL));
        twoStep.channels.add(new Channel(2, "Wang Fang", "wangfang_pay", null));
        publish(mobile, 1, "USDT", "CNY", "6.5", "5000", "100", "10000", "Pay within 15 minutes");
        publish(mobile, 0, "USDT", "CNY", "6.4", "5000", "100", "10000", null);
        publish(twoStep, 1, "USDT", "CNY", "6.52", "2000", "50", "5000", null);
        publish(twoStep, 1, "BTC", "CNY", "65000", "2", "1000", "50000", null);
        publish(twoStep, 0, "BTC", "CNY", "64000", "2", "1000", "50000", null);
        publish(mobile, 1, "USDT", "USD", "1.01", "3000", "50", "3000", null);
    }

    /** The OTC side of an account, made on first use. */
    public synchronized User user(Accounts.Account account) {
        User user = users.get(account.userId);
        if (user == null) {
            user = new User(account);
            users.put(account.userId, user);
        }
        return user;
    }

    public synchronized Item publish(User owner, int side, String tokenId, String currencyId, String price,
                                     String quantity, String minAmount, String maxAmount, String remark) {
        Item item = new Item(nextItemId++, owner, side, tokenId, currencyId, price, quantity, minAmount, maxAmount, remark);
        items.put(item.id, item);
        return item;
    }

    public synchronized Map<String, Object> config() {
        List<Map<String, Object>> tokens = new ArrayList<>();
        for (String[] t : TOKENS) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("tokenId", t[0]);
            m.put("tokenName", t[0]);
            m.put("scale", Integer.parseInt(t[1]));
            m.put("minQuote", t[2]);
            m.put("maxQuote", t[3]);
            tokens.add(m);
        }
        List<Map<String, Object>> currencies = new ArrayList<>();
        for (String[] c : CURRENCIES) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("currencyId", c[0]);
            m.put("amountScale", Integer.parseInt(c[1]));
            currencies.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", tokens);
        m.put("currency", currencies);
        return m;
    }

    public synchronized Map<String, Object> userInfo(User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("nickName", user.nickName);
        m.put("tradeFlag", user.tradePwdChecked ? 1 : 0);
        return m;
    }

    /** Online ads of a side, token and currency with something left, cheapest first for the buyer; not the viewer's own. */
    public synchronized List<Map<String, Object>> items(User viewer, int side, String tokenId, String currencyId) {
        List<Item> list = new ArrayList<>();
        for (Item item : items.values()) {
            if (item.online && item.side == side && item.tokenId.equals(tokenId) && item.currencyId.equals(currencyId)
                    && item.lastQuantity.signum() > 0 && item.owner != viewer) {
                list.add(item);
            }
        }
        list.sort((a, b) -> side == 1 ? a.price.compareTo(b.price) : b.price.compareTo(a.price));
        List<Map<String, Object>> json = new ArrayList<>();
        for (Item item : list) {
            json.add(itemJson(item));
        }
        return json;
    }

    public synchronized Item item(long id) {
        Item item = items.get(id);
        if (item == null) {
            throw ApiError.badRequest("no such ad: " + id);
        }
        return item;
    }

    private Map<String, Object> itemJson(Item item) {
        int done = 0;
        int finished = 0;
        for (Order o : orders.values()) {
            if (o.item.owner == item.owner && (o.status == STATUS_COMPLETED || o.status == STATUS_CANCELLED)) {
                finished++;
                done += o.status == STATUS_COMPLETED ? 1 : 0;
            }
        }
        List<Integer> payments = new ArrayList<>();
        for (Channel c : item.owner.channels) {
            if (!payments.contains(c.paymentType)) {
                payments.add(c.paymentType);
            }
        }
        Map<String, Object> m = simpleJson(item);
        m.put("id", String.valueOf(item.id));
        m.put("accountId", String.valueOf(item.owner.account.accountId));
        m.put("nickName", item.owner.nickName);
        m.put("side", item.side);
        m.put("tokenId", item.tokenId);
        m.put("currencyId", item.currencyId);
        m.put("minAmount", Exchange.plain(item.minAmount));
        m.put("maxAmount", Exchange.plain(item.maxAmount));
        m.put("payments", payments);
        m.put("remark", item.remark);
        m.put("recentOrderNum", done);
        m.put("recentExecuteRate", finished == 0 ? "100" : String.valueOf(done * 100 / finished));
        return m;
    }

    /** An ad's price and what is left (OtcItemSimpleResponse). */
    public synchronized Map<String, Object> simpleJson(Item item) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("price", Exchange.plain(item.price));
        m.put("curPrice", Exchange.plain(item.price));
        m.put("lastQuantity", Exchange.plain(item.lastQuantity));
        return m;
    }

    /**
     * A user takes an ad: side is the user's (the ad's opposite); flag "quantity" or "amount" says
     * which of the two was typed (the other follows from the price). The fund password (MD5) is
     * needed until it has been given right once. The seller's coins are locked.
     */
    public synchronized Order create(User taker, long itemId, int side, String price, String quantity,
                                     String amount, String flag, String tradePwdMd5) {
        Item item = item(itemId);
        if (!item.online || item.owner == taker || side != 1 - item.side) {
            throw new ApiError(200, BAD_STATE, "this ad can not be taken");
        }
        if (price == null || new BigDecimal(price).compareTo(item.price) != 0) {
            throw new ApiError(200, PRICE_CHANGED, "the price has changed");
        }
        String[] token = token(item.tokenId);
        int scale = Integer.parseInt(token[1]);
        int amountScale = 2;
        for (String[] c : CURRENCIES) {
            if (c[0].equals(item.currencyId)) {
                amountScale = Integer.parseInt(c[1]);
            }
        }
        BigDecimal qty;
        BigDecimal total;
        if ("amount".equals(flag)) {
            total = number(amount).setScale(amountScale, RoundingMode.DOWN);
            qty = total.divide(item.price, scale, RoundingMode.DOWN);
        } else {
            qty = number(quantity).setScale(scale, RoundingMode.DOWN);
            total = qty.multiply(item.price).setScale(amountScale, RoundingMode.DOWN);
        }
        if (total.compareTo(item.minAmount) < 0 || total.compareTo(item.maxAmount) > 0) {
            throw new ApiError(200, OUT_OF_LIMIT, "the total must be between " + Exchange.plain(item.minAmount)
                    + " and " + Exchange.plain(item.maxAmount) + " " + item.currencyId);
        }
        if (qty.compareTo(new BigDecimal(token[2])) < 0 || qty.compareTo(new BigDecimal(token[3])) > 0) {
            throw new ApiError(200, OUT_OF_LIMIT, "the quantity must be between " + token[2] + " and " + token[3]);
        }
        if (qty.compareTo(item.lastQuantity) > 0) {
            throw new ApiError(200, NOT_ENOUGH_LEFT, "the ad has only " + Exchange.plain(item.lastQuantity) + " " + item.tokenId + " left");
        }
        if (!taker.tradePwdChecked) {
            String md5 = taker.account.tradePwdMd5;
            if (md5 == null || !md5.equals(tradePwdMd5)) {
                throw new ApiError(200, WRONG_TRADE_PWD, md5 == null ? "set a fund password first" : "wrong fund password");
            }
            taker.tradePwdChecked = true;
        }
        User buyer = item.side == 1 ? taker : item.owner;
        User seller = item.side == 1 ? item.owner : taker;
        exchange.lock(seller.account.accountId, item.tokenId, Exchange.plain(qty));
        item.lastQuantity = item.lastQuantity.subtract(qty);
        Order order = new Order(nextOrderId++, item, buyer, seller, item.price, qty, total);
        orders.put(order.id, order);
        system(order, MSG_CREATED);
        return order;
    }

    public synchronized Order order(User user, long orderId) {
        Order order = orders.get(orderId);
        if (order == null || !order.isParty(user)) {
            throw ApiError.badRequest("no such order: " + orderId);
        }
        return order;
    }

    public synchronized void pay(User user, long orderId) {
        Order order = expect(user, orderId, true, STATUS_UNPAID);
        order.status = STATUS_PAID;
        system(order, MSG_PAID);
    }

    public synchronized void cancel(User user, long orderId) {
        Order order = expect(user, orderId, true, STATUS_UNPAID);
        order.status = STATUS_CANCELLED;
        exchange.unlock(order.seller.account.accountId, order.item.tokenId, Exchange.plain(order.quantity));
        order.item.lastQuantity = order.item.lastQuantity.add(order.quantity);
        system(order, MSG_CANCELLED);
    }

    /** The seller has been paid and releases the coins to the buyer. */
    public synchronized void release(User user, long orderId) {
        Order order = expect(user, orderId, false, STATUS_PAID, STATUS_APPEAL);
        order.status = STATUS_COMPLETED;
        exchange.payLocked(order.seller.account.accountId, order.buyer.account.accountId, order.item.tokenId,
                Exchange.plain(order.quantity));
        system(order, MSG_COMPLETED);
    }

    /** Either side appeals a paid order with a type (0-4) and a reason. */
    public synchronized void appeal(User user, long orderId, int type, String content) {
        Order order = order(user, orderId);
        if (order.status != STATUS_PAID) {
            throw new ApiError(200, BAD_STATE, "only a paid order can be appealed");
        }
        if (type < 0 || type > 4 || content == null || content.trim().isEmpty()) {
            throw ApiError.badRequest("an appeal needs a type and a reason");
        }
        order.status = STATUS_APPEAL;
        order.appealType = type;
        order.appealContent = content;
        order.appealUser = user;
        system(order, MSG_APPEAL);
    }

    /** Proof of a paid or appealed order: the text and each image's url, kept in order. */
    public synchronized void proof(User user, long orderId, String content, List<String> urls) {
        Order order = order(user, orderId);
        if (order.status != STATUS_PAID && order.status != STATUS_APPEAL) {
            throw new ApiError(200, BAD_STATE, "proof is taken only for a paid or appealed order");
        }
        order.proofs.add(new Message(order.proofs.size() + 1, user, 1, 0, content));
        for (String url : urls) {
            order.proofs.add(new Message(order.proofs.size() + 1, user, 2, 0, url));
        }
    }

    /** A text (1) or image url (2) message from one side. */
    public synchronized Message send(User user, long orderId, int msgType, String message) {
        Order order = order(user, orderId);
        if ((msgType != 1 && msgType != 2) || message == null || message.trim().isEmpty()) {
            throw ApiError.badRequest("a message needs a type (1 text, 2 image) and content");
        }
        Message m = new Message(order.messages.size() + 1, user, msgType, 0, message);
        order.messages.add(m);
        return m;
    }

    /** The order's messages after startId, as the viewer sees them. */
    public synchronized List<Map<String, Object>> messages(User viewer, long orderId, long startId) {
        Order order = order(viewer, orderId);
        return messagesJson(order.messages, viewer == order.seller, startId);
    }

    public synchronized List<Map<String, Object>> proofs(User viewer, long orderId) {
        return messagesJson(order(viewer, orderId).proofs, false, 0);
    }

    private static List<Map<String, Object>> messagesJson(List<Message> messages, boolean seller, long startId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Message msg : messages) {
            if (msg.id > startId) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", msg.id);
                m.put("accountId", msg.from == null ? "" : String.valueOf(msg.from.account.accountId));
                m.put("msgType", msg.msgType);
                m.put("msgCode", msg.msgCode == 0 ? 0 : msg.msgCode + (seller ? 1 : 0));
                m.put("message", msg.message);
                m.put("createDate", msg.createDate);
                list.add(m);
            }
        }
        return list;
    }

    /** OtcOrderInfoResponse as the viewer sees it. */
    public synchronized Map<String, Object> orderJson(User viewer, Order order) {
        User target = viewer == order.buyer ? order.seller : order.buyer;
        List<Map<String, Object>> channels = new ArrayList<>();
        for (Channel c : order.seller.channels) {
            channels.add(c.toJson());
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(order.id));
        m.put("side", viewer == order.buyer ? 0 : 1);
        m.put("tokenId", order.item.tokenId);
        m.put("currencyId", order.item.currencyId);
        m.put("price", Exchange.plain(order.price));
        m.put("quantity", Exchange.plain(order.quantity));
        m.put("amount", Exchange.plain(order.amount));
        m.put("status", order.status);
        m.put("createDate", order.createDate);
        m.put("accountId", String.valueOf(viewer.account.accountId));
        m.put("nickName", viewer.nickName);
        m.put("targetAccountId", String.valueOf(target.account.accountId));
        m.put("targetNickName", target.nickName);
        m.put("paymentTermList", channels);
        return m;
    }

    private Order expect(User user, long orderId, boolean buyer, Integer... statuses) {
        Order order = order(user, orderId);
        if ((buyer ? order.buyer : order.seller) != user || !Arrays.asList(statuses).contains(order.status)) {
            throw new ApiError(200, BAD_STATE, "the order can not do this now");
        }
        return order;
    }

    private void system(Order order, int code) {
        order.messages.add(new Message(order.messages.size() + 1, null, 0, code, null));
    }

    private static String[] token(String tokenId) {
        for (String[] t : TOKENS) {
            if (t[0].equals(tokenId)) {
                return t;
            }
        }
        throw ApiError.badRequest("not traded: " + tokenId);
    }

    private static BigDecimal number(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (RuntimeException e) {
            throw ApiError.badRequest("not a number: " + value);
        }
    }
}
