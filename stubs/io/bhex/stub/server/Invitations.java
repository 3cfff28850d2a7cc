/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Invitations: each user's invite code (from the user id), the users they invited (an invitee is
 * valid once it trades) and the rewards paid to them (ids rising, listed newest first). At reset
 * the seeded email user has invited the two other seeded users (the mobile one valid) and holds
 * 25 daily USDT rewards.
 */
public final class Invitations {

    public static final String REWARD_TOKEN = "USDT";
    public static final int SEEDED_REWARDS = 25;
    private static final long DAY = 24L * 60 * 60 * 1000;

    public static final class Reward {
        public final long id;
        public final long userId;
        public final String token;
        public final BigDecimal amount;
        public final long time;

        Reward(long id, long userId, String token, BigDecimal amount, long time) {
            this.id = id;
            this.userId = userId;
            this.token = token;
            this.amount = amount;
            this.time = time;
        }

        Map<String, Object> toJson() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(id));
            m.put("userId", String.valueOf(userId));
            m.put("token", token);
            m.put("bonusAmount", amount.toPlainString());
            m.put("statisticsTime", String.valueOf(time));
            return m;
        }
    }

    private final Accounts accounts;
    private final Map<Long, Map<Long, Boolean>> invitees = new HashMap<>();
    private final Map<Long, List<Reward>> rewards = new HashMap<>();
    private long nextId;

    Invitations(Accounts accounts) {
        this.accounts = accounts;
    }

    synchronized void reset() {
        invitees.clear();
        rewards.clear();
        nextId = 1;
        long inviter = accounts.byEmail(Accounts.SEED_EMAIL).userId;
        invite(inviter, accounts.byMobile(Accounts.SEED_NATIONAL_CODE, Accounts.SEED_MOBILE).userId, true);
        invite(inviter, accounts.byEmail(Accounts.SEED_TWO_STEP_EMAIL).userId, false);
        long start = System.currentTimeMillis() - SEEDED_REWARDS * DAY;
        for (int i = 0; i < SEEDED_REWARDS; i++) {
            reward(inviter, REWARD_TOKEN, new BigDecimal(i + 1).movePointLeft(1), start + i * DAY);
        }
    }

    public static String inviteCode(long userId) {
        return Long.toString(userId, 36).toUpperCase();
    }

    public synchronized void invite(long inviter, long invitee, boolean valid) {
        Map<Long, Boolean> list = invitees.get(inviter);
        if (list == null) {
            list = new LinkedHashMap<>();
            invitees.put(inviter, list);
        }
        list.put(invitee, valid);
    }

    public synchronized Reward reward(long userId, String token, BigDecimal amount, long time) {
        List<Reward> list = rewards.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            rewards.put(userId, list);
        }
        Reward reward = new Reward(nextId++, userId, token, amount, time);
        list.add(0, reward);
        return reward;
    }

    /** The InviteInfoDTO of a user: counts of invitees and the sum of the rewards. */
    public synchronized Map<String, Object> info(long userId) {
        Map<Long, Boolean> list = invitees.containsKey(userId) ? invitees.get(userId) : new HashMap<Long, Boolean>();
        int valid = 0;
        for (boolean v : list.values()) {
            if (v) {
                valid++;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", String.valueOf(userId));
        m.put("inviteCount", list.size());
        m.put("inviteVaildCount", valid);
        m.put("inviteDirectVaildCount", valid);
        m.put("inviteIndirectVaildCount", 0);
        m.put("inviteLevel", 1);
        m.put("directRate", "0.2");
        m.put("indirectRate", "0.1");
        m.put("bonusCoin", total(userId).toPlainString());
        m.put("bonusPoint", "0");
        return m;
    }

    public synchronized BigDecimal total(long userId) {
        BigDecimal sum = BigDecimal.ZERO;
        if (rewards.containsKey(userId)) {
            for (Reward r : rewards.get(userId)) {
                sum = sum.add(r.amount);
            }
        }
        return sum;
    }

    /** A user's rewards, newest first, older than beforeId (none or empty: from the newest), at most limit. */
    public synchronized List<Map<String, Object>> rewards(long userId, String beforeId, int limit) {
        List<Map<String, Object>> page = new ArrayList<>();
        if (!rewards.containsKey(userId)) {
            return page;
        }
        long before = beforeId == null || beforeId.isEmpty() ? Long.MAX_VALUE : Long.parseLong(beforeId);
        for (Reward r : rewards.get(userId)) {
            if (page.size() >= limit) {
                break;
            }
            if (r.id < before) {
                page.add(r.toJson());
            }
        }
        return page;
    }
}
