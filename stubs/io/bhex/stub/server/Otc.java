/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * OTC trading between users: the tokens and currencies traded, each user's nickname and payment
 * channels, the ads (items) the users publish, and the orders taken against them with their
 * messages, proofs and appeals. An online sell ad locks what is left of it in Exchange with the
 * owner's fee on it, and its orders take theirs with them; an order against a buy ad locks the
 * taker's coins. Release pays them to the buyer and the ad owner's (maker's) fee, cancel gives them
 * back to the ad (or to the seller).
 * Sides: 0 buy, 1 sell (an ad's side is its owner's).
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
    /** The nickname is taken, or one is set already. */
    public static final String NICKNAME_TAKEN = "33006";

    /** An ad's status in its owner's list: online, taken offline, everything sold or bought. */
    public static final int AD_ONLINE = 10;
    public static final int AD_OFFLINE = 20;
    public static final int AD_COMPLETED = 30;
    /** The maker's fee rate of an ad, on either side. */
    public static final String FEE_RATE = "0.001";
    public static final String[] BANKS = {"Example Bank", "Sample Savings Bank", "Test Commerce Bank"};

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
    /** currencyId, amountScale, (price) scale, an ad's smallest and largest limit */
    private static final String[][] CURRENCIES = {{"CNY", "2", "2", "10", "1000000"}, {"USD", "2", "2", "10", "200000"}};

    public static final class Channel {
        private static long nextId = 1;
        public final long id;
        public int paymentType;
        public String realName;
        public String accountNo;
        public String bankName;
        public String branchName;
        public String qrcode;
        /** 0 shown in the owner's ads and orders, 1 hidden */
        public int visible;

        public Channel(int paymentType, String realName, String accountNo, String bankName) {
            synchronized (Channel.class) {
                this.id = nextId++;
            }
            this.paymentType = paymentType;
            this.realName = realName;
            this.accountNo = accountNo;
            this.bankName = bankName;
        }

        Map<String, Object> toJson() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(id));
            m.put("branchName", branchName);
            m.put("qrcode", qrcode);
            m.put("visible", visible);
            m.put("paymentType", paymentType);
            m.put("realName", realName);
            m.put("accountNo", accountNo);
            m.put("bankName", bankName);
            return m;
        }
    }

    public static final class User {
        public final Accounts.Account account;
        /** Null until the user sets one; others see displayName(). */
        public String nickName;
        public final List<Channel> channels = new ArrayList<>();
        /** The fund password was given right once; later orders need it no more (tradeFlag 1). */
        public boolean tradePwdChecked;

        User(Accounts.Account account) {
            this.account = account;
        }

        public String displayName() {
            return nickName != null ? nickName : account.email != null ? account.email.substring(0, account.email.indexOf('@'))
                    : "User" + account.mobile.substring(Math.max(0, account.mobile.length() - 4));
        }

        List<Channel> shownChannels() {
            List<Channel> list = new ArrayList<>();
            for (Channel c : channels) {
                if (c.visible == 0) {
                    list.add(c);
                }
            }
            return list;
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
        public final BigDecimal quantity;
        /** 0 fixed price, 1 floating: premium percent of the last price (price holds the last one computed) */
        public int priceType;
        public String premium;
        public final long createDate = System.currentTimeMillis();

        Item(long id, User owner, int side, String tokenId, String currencyId, String price, String quantity,
             String minAmount, String maxAmount, String remark) {
            this.id = id;
            this.owner = owner;
            this.side = side;
            this.tokenId = tokenId;
            this.currencyId = currencyId;
            this.price = new BigDecimal(price);
            this.lastQuantity = new BigDecimal(quantity);
            this.quantity = lastQuantity;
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
        if (side == 1) {
            exchange.lock(owner.account.accountId, tokenId, Exchange.plain(held(side, item.quantity)));
        }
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
            Map<String, Object> fee = new LinkedHashMap<>();
            fee.put("tokenId", t[0]);
            fee.put("makerBuyTradeFee", FEE_RATE);
            fee.put("makerSellTradeFee", FEE_RATE);
            m.put("fee", fee);
            tokens.add(m);
        }
        List<Map<String, Object>> currencies = new ArrayList<>();
        for (String[] c : CURRENCIES) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("currencyId", c[0]);
            m.put("amountScale", Integer.parseInt(c[1]));
            m.put("scale", Integer.parseInt(c[2]));
            m.put("minQuote", c[3]);
            m.put("maxQuote", c[4]);
            currencies.add(m);
        }
        List<Map<String, Object>> banks = new ArrayList<>();
        for (String b : BANKS) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", b);
            m.put("name", b);
            banks.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", tokens);
        m.put("currency", currencies);
        m.put("bank", banks);
        return m;
    }

    public synchronized Map<String, Object> userInfo(User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("nickName", user.nickName);
        m.put("tradeFlag", user.tradePwdChecked ? 1 : 0);
        m.put("bindTradePwd", user.account.tradePwdMd5 != null);
        m.put("verifyFlag", user.account.verifyStatus == 2);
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
        for (Item item : list) {
            price(item);  // a floating ad's price now, once before sorting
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
        for (Channel c : item.owner.shownChannels()) {
            if (!payments.contains(c.paymentType)) {
                payments.add(c.paymentType);
            }
        }
        Map<String, Object> m = simpleJson(item);
        m.put("id", String.valueOf(item.id));
        m.put("accountId", String.valueOf(item.owner.account.accountId));
        m.put("nickName", item.owner.displayName());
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
        String price = Exchange.plain(price(item));
        m.put("price", price);
        m.put("curPrice", price);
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
        BigDecimal unit = price(item);
        if (price == null || new BigDecimal(price).compareTo(unit) != 0) {
            throw new ApiError(200, PRICE_CHANGED, "the price has changed");
        }
        String[] token = token(item.tokenId);
        int scale = Integer.parseInt(token[1]);
        int amountScale = Integer.parseInt(currency(item.currencyId)[1]);
        BigDecimal qty;
        BigDecimal total;
        if ("amount".equals(flag)) {
            total = number(amount).setScale(amountScale, RoundingMode.DOWN);
            qty = total.divide(unit, scale, RoundingMode.DOWN);
        } else {
            qty = number(quantity).setScale(scale, RoundingMode.DOWN);
            total = qty.multiply(unit).setScale(amountScale, RoundingMode.DOWN);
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
        checkTradePwd(taker, tradePwdMd5);
        User buyer = item.side == 1 ? taker : item.owner;
        User seller = item.side == 1 ? item.owner : taker;
        if (item.side == 0) {
            exchange.lock(seller.account.accountId, item.tokenId, Exchange.plain(qty));
        }
        item.lastQuantity = item.lastQuantity.subtract(qty);
        Order order = new Order(nextOrderId++, item, buyer, seller, unit, qty, total);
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

    /** The user's orders, as taker and as the ad's owner: the open ones (unpaid, paid, appealed) first, newest first. */
    public synchronized List<Map<String, Object>> orders(User user) {
        List<Map<String, Object>> open = new ArrayList<>();
        List<Map<String, Object>> closed = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.isParty(user)) {
                (o.status < STATUS_CANCELLED ? open : closed).add(0, orderJson(user, o));
            }
        }
        open.addAll(closed);
        return open;
    }

    public synchronized void pay(User user, long orderId) {
        Order order = expect(user, orderId, true, STATUS_UNPAID);
        order.status = STATUS_PAID;
        system(order, MSG_PAID);
    }

    public synchronized void cancel(User user, long orderId) {
        Order order = expect(user, orderId, true, STATUS_UNPAID);
        order.status = STATUS_CANCELLED;
        if (order.item.side == 0 || !order.item.online) {
            exchange.unlock(order.seller.account.accountId, order.item.tokenId, Exchange.plain(held(order.item.side, order.quantity)));
        }
        order.item.lastQuantity = order.item.lastQuantity.add(order.quantity);
        system(order, MSG_CANCELLED);
    }

    /**
     * The seller has been paid and releases the coins to the buyer; the ad's owner pays the maker's
     * fee (FEE_RATE of the quantity, as myItems shows it): a seller out of the coins locked for the
     * order, a buyer out of the coins received.
     */
    public synchronized void release(User user, long orderId) {
        Order order = expect(user, orderId, false, STATUS_PAID, STATUS_APPEAL);
        BigDecimal fee = fee(order.quantity).negate();
        if (order.item.side == 1) {
            exchange.unlock(order.seller.account.accountId, order.item.tokenId, Exchange.plain(fee.negate()));
            exchange.change(order.seller.account.accountId, order.item.tokenId, fee, "otc_fee");
        }
        order.status = STATUS_COMPLETED;
        exchange.payLocked(order.seller.account.accountId, order.buyer.account.accountId, order.item.tokenId,
                Exchange.plain(order.quantity));
        if (order.item.side == 0) {
            exchange.change(order.buyer.account.accountId, order.item.tokenId, fee, "otc_fee");
        }
        system(order, MSG_COMPLETED);
    }

    private static BigDecimal fee(BigDecimal quantity) {
        return quantity.multiply(new BigDecimal(FEE_RATE));
    }

    /** What quantity of an ad of side locks: on a sell ad, the owner's fee on it too. */
    private static BigDecimal held(int side, BigDecimal quantity) {
        return side == 1 ? quantity.add(fee(quantity)) : quantity;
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
        for (Channel c : order.seller.shownChannels()) {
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
        m.put("nickName", viewer.displayName());
        m.put("targetAccountId", String.valueOf(target.account.accountId));
        m.put("targetNickName", target.displayName());
        m.put("paymentTermList", channels);
        return m;
    }

    /**
     * The last price of a token in a currency, the market's that floating ads follow: the latest
     * order's on a fixed-price ad that is not cancelled, else the cheapest online fixed-price sell
     * ad's, else "".
     */
    public synchronized String lastPrice(String tokenId, String currencyId) {
        Order last = null;
        for (Order o : orders.values()) {
            if (o.item.priceType == 0 && o.status != STATUS_CANCELLED && o.item.tokenId.equals(tokenId) && o.item.currencyId.equals(currencyId)) {
                last = o;
            }
        }
        if (last != null) {
            return Exchange.plain(last.price);
        }
        BigDecimal best = null;
        for (Item item : items.values()) {
            if (item.online && item.side == 1 && item.priceType == 0 && item.tokenId.equals(tokenId) && item.currencyId.equals(currencyId)
                    && (best == null || item.price.compareTo(best) < 0)) {
                best = item.price;
            }
        }
        return best == null ? "" : Exchange.plain(best);
    }

    /**
     * A user's new ad. A floating price (priceType 1) is the premium percent of the last price, and
     * follows it. A sell ad locks its quantity and its fee; the fund password must be right until given once.
     */
    public synchronized Item createAd(User owner, int side, String tokenId, String currencyId, int priceType, String price,
                                      String premium, String quantity, String minAmount, String maxAmount,
                                      String remark, String tradePwdMd5) {
        String[] token = token(tokenId);
        String[] currency = currency(currencyId);
        if (side != 0 && side != 1) {
            throw ApiError.badRequest("not traded: " + currencyId);
        }
        BigDecimal unit;
        if (priceType == 1) {
            BigDecimal ratio = number(premium);
            unit = floating(tokenId, currencyId, ratio);
            if (unit == null || ratio.compareTo(new BigDecimal(80)) < 0 || ratio.compareTo(new BigDecimal(120)) > 0) {
                throw new ApiError(200, OUT_OF_LIMIT, "the premium must be between 80 and 120");
            }
        } else {
            unit = number(price);
        }
        BigDecimal qty = number(quantity);
        BigDecimal min = number(minAmount);
        BigDecimal max = number(maxAmount);
        if (unit.signum() <= 0 || qty.compareTo(new BigDecimal(token[2])) < 0 || qty.compareTo(new BigDecimal(token[3])) > 0
                || min.compareTo(new BigDecimal(currency[3])) < 0 || max.compareTo(new BigDecimal(currency[4])) > 0
                || min.compareTo(max) > 0) {
            throw new ApiError(200, OUT_OF_LIMIT, "the price, quantity or limits are out of range");
        }
        if (side == 1 && new BigDecimal(exchange.free(owner.account.accountId, tokenId)).compareTo(held(side, qty)) < 0) {
            throw new ApiError(200, Exchange.INSUFFICIENT_BALANCE, "insufficient balance");
        }
        checkTradePwd(owner, tradePwdMd5);
        Item item = publish(owner, side, tokenId, currencyId, Exchange.plain(unit), Exchange.plain(qty),
                Exchange.plain(min), Exchange.plain(max), remark);
        item.priceType = priceType == 1 ? 1 : 0;
        item.premium = priceType == 1 ? premium : null;
        return item;
    }

    /** A sell ad's coins that are left are unlocked, with their fee. */
    public synchronized void offline(User owner, long itemId) {
        Item item = item(itemId);
        if (item.owner != owner || !item.online) {
            throw new ApiError(200, BAD_STATE, "the ad is not online");
        }
        item.online = false;
        if (item.side == 1) {
            exchange.unlock(owner.account.accountId, item.tokenId, Exchange.plain(held(item.side, item.lastQuantity)));
        }
    }

    /** The premium percent of the last price, at the currency's price scale; null while there is none. */
    private BigDecimal floating(String tokenId, String currencyId, BigDecimal premium) {
        String last = lastPrice(tokenId, currencyId);
        return last.isEmpty() ? null : new BigDecimal(last).multiply(premium)
                .divide(new BigDecimal(100), Integer.parseInt(currency(currencyId)[2]), RoundingMode.DOWN);
    }

    /** An ad's price now: a floating ad's follows the last price (and keeps its last one while there is none). */
    private BigDecimal price(Item item) {
        BigDecimal now = item.priceType == 1 ? floating(item.tokenId, item.currencyId, new BigDecimal(item.premium)) : null;
        if (now != null) {
            item.price = now;
        }
        return item.price;
    }

    /** The owner's ads, newest first: status 0 online ones with something left, 1 the others. */
    public synchronized List<Map<String, Object>> myItems(User owner, int status) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Item item : items.values()) {
            int adStatus = !item.online ? AD_OFFLINE : item.lastQuantity.signum() > 0 ? AD_ONLINE : AD_COMPLETED;
            if (item.owner == owner && (status == 0) == (adStatus == AD_ONLINE)) {
                int orderNum = 0;
                int finishNum = 0;
                for (Order o : orders.values()) {
                    if (o.item == item) {
                        orderNum++;
                        finishNum += o.status == STATUS_COMPLETED ? 1 : 0;
                    }
                }
                Map<String, Object> m = simpleJson(item);
                m.put("id", String.valueOf(item.id));
                m.put("side", item.side);
                m.put("tokenId", item.tokenId);
                m.put("currencyId", item.currencyId);
                m.put("priceType", item.priceType);
                m.put("premium", item.premium);
                m.put("quantity", Exchange.plain(item.quantity));
                m.put("minAmount", Exchange.plain(item.minAmount));
                m.put("maxAmount", Exchange.plain(item.maxAmount));
                m.put("remark", item.remark);
                m.put("createDate", item.createDate);
                m.put("status", adStatus);
                m.put("orderNum", orderNum);
                m.put("finishNum", finishNum);
                m.put("fee", Exchange.plain(fee(item.quantity)));
                list.add(0, m);
            }
        }
        return list;
    }

    /** Once only, and not one that another user holds. */
    public synchronized void setNickName(User user, String nickName) {
        if (nickName == null || nickName.trim().isEmpty()) {
            throw ApiError.badRequest("a nickname is needed");
        }
        for (User u : users.values()) {
            if (nickName.trim().equals(u.nickName)) {
                throw new ApiError(200, NICKNAME_TAKEN, "the nickname is taken");
            }
        }
        if (user.nickName != null) {
            throw new ApiError(200, NICKNAME_TAKEN, "the nickname is set already");
        }
        user.nickName = nickName.trim();
    }

    public synchronized List<Map<String, Object>> channels(User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Channel c : user.channels) {
            list.add(c.toJson());
        }
        return list;
    }

    /** Adds (channelId null) or changes a channel: a bank card needs its bank, Alipay and WeChat their QR image. */
    public synchronized Channel saveChannel(User user, String channelId, int paymentType, String realName, String accountNo,
                                            String bankName, String branchName, String qrcode) {
        if (paymentType < 0 || paymentType > 2 || blank(realName) || blank(accountNo)
                || (paymentType == 0 ? blank(bankName) : blank(qrcode))) {
            throw ApiError.badRequest("a channel needs a name, an account and its bank or QR image");
        }
        Channel c = channelId == null ? new Channel(paymentType, realName, accountNo, bankName) : channel(user, channelId);
        c.paymentType = paymentType;
        c.realName = realName;
        c.accountNo = accountNo;
        c.bankName = paymentType == 0 ? bankName : null;
        c.branchName = paymentType == 0 ? branchName : null;
        c.qrcode = paymentType == 0 ? null : qrcode;
        if (channelId == null) {
            user.channels.add(c);
        }
        return c;
    }

    /** The seeded Alipay and WeChat channels' QR images (such a channel needs one), kept in images. Call after reset(). */
    synchronized void seedQrImages(Images images) {
        for (User user : users.values()) {
            for (Channel c : user.channels) {
                if (c.paymentType != 0) {
                    c.qrcode = images.add(user.account.userId, Base64.getDecoder().decode(WalletRoutes.qrPng(c.accountNo))).path();
                }
            }
        }
    }

    public synchronized void deleteChannel(User user, String channelId) {
        user.channels.remove(channel(user, channelId));
    }

    public synchronized void setVisible(User user, String channelId, int visible) {
        channel(user, channelId).visible = visible == 0 ? 0 : 1;
    }

    private static Channel channel(User user, String channelId) {
        for (Channel c : user.channels) {
            if (String.valueOf(c.id).equals(channelId)) {
                return c;
            }
        }
        throw ApiError.badRequest("no such channel: " + channelId);
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private void checkTradePwd(User user, String tradePwdMd5) {
        if (!user.tradePwdChecked) {
            String md5 = user.account.tradePwdMd5;
            if (md5 == null || !md5.equals(tradePwdMd5)) {
                throw new ApiError(200, WRONG_TRADE_PWD, md5 == null ? "set a fund password first" : "wrong fund password");
            }
            user.tradePwdChecked = true;
        }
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

    private static String[] currency(String currencyId) {
        for (String[] c : CURRENCIES) {
            if (c[0].equals(currencyId)) {
                return c;
            }
        }
        throw ApiError.badRequest("not traded: " + currencyId);
    }

    private static BigDecimal number(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (RuntimeException e) {
            throw ApiError.badRequest("not a number: " + value);
        }
    }
}
