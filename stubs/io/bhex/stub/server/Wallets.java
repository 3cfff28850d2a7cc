/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deposits and withdrawals on chain: each account's deposit address of a token (made on first
 * ask, kept), the withdraw addresses each account saved, and the withdrawal fee and minimum of a
 * token. The balance moves through Exchange.withdraw.
 */
public final class Wallets {

    /** tokenId -> {fee, minimum quantity}; other tokens: no fee, no minimum. */
    private static final String[][] FEES = {{"BTC", "0.0005", "0.001"}, {"ETH", "0.01", "0.02"}, {"USDT", "1", "10"}};

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> depositAddresses = new LinkedHashMap<>();
    private final Map<Long, List<Map<String, Object>>> saved = new LinkedHashMap<>();
    private long nextAddressId;

    synchronized void reset() {
        depositAddresses.clear();
        saved.clear();
        nextAddressId = 1;
    }

    /** The account's deposit address of a token: 0x and 40 hex digits, the same at every ask. */
    public synchronized String depositAddress(long accountId, String tokenId) {
        String key = accountId + "/" + tokenId;
        String address = depositAddresses.get(key);
        if (address == null) {
            StringBuilder sb = new StringBuilder("0x");
            for (int i = 0; i < 40; i++) {
                sb.append(Character.forDigit(random.nextInt(16), 16));
            }
            address = sb.toString();
            depositAddresses.put(key, address);
        }
        return address;
    }

    public static BigDecimal fee(String tokenId) {
        return new BigDecimal(row(tokenId)[1]);
    }

    public static BigDecimal minQuantity(String tokenId) {
        return new BigDecimal(row(tokenId)[2]);
    }

    private static String[] row(String tokenId) {
        for (String[] f : FEES) {
            if (f[0].equals(tokenId)) {
                return f;
            }
        }
        return new String[]{tokenId, "0", "0"};
    }

    /** The account's saved addresses (AddressBean JSON) of a token, or of all when tokenId is empty. */
    public synchronized List<Map<String, Object>> addresses(long accountId, String tokenId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : saved(accountId)) {
            if (Accounts.isEmpty(tokenId) || tokenId.equals(a.get("tokenId"))) {
                list.add(a);
            }
        }
        return list;
    }

    /** Saves an address; the same token, address and tag twice is refused. */
    public synchronized Map<String, Object> add(long accountId, String tokenId, String address, String addressExt, String remark) {
        for (Map<String, Object> a : saved(accountId)) {
            if (a.get("tokenId").equals(tokenId) && a.get("address").equals(address) && a.get("addressExt").equals(addressExt)) {
                throw ApiError.badRequest("address already saved");
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(nextAddressId++));
        m.put("tokenId", tokenId);
        m.put("address", address);
        m.put("addressExt", addressExt);
        m.put("remark", remark);
        saved(accountId).add(m);
        return m;
    }

    /** Deletes one of the account's saved addresses; an unknown id is refused. */
    public synchronized void delete(long accountId, String addressId) {
        for (Iterator<Map<String, Object>> it = saved(accountId).iterator(); it.hasNext(); ) {
            if (it.next().get("id").equals(addressId)) {
                it.remove();
                return;
            }
        }
        throw ApiError.badRequest("no such address: " + addressId);
    }

    private List<Map<String, Object>> saved(long accountId) {
        List<Map<String, Object>> list = saved.get(accountId);
        if (list == null) {
            list = new ArrayList<>();
            saved.put(accountId, list);
        }
        return list;
    }
}
