/*
 * Caches, per token, a map from currency code to price string as static state guarded by locking
 * sRates. RequestRates refills the cache and recomputes RateKind.priceToUSD; the lookup helpers
 * read from it and start one request when it is still empty. Conversions multiply with BigDecimal
 * on strings and return "" whenever a rate or amount is missing, so callers show a placeholder
 * instead of handling null.
 */
package io.bhex.sdk.data_manager;

import android.text.TextUtils;

import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.sdk.Urls;
import io.bhex.sdk.quote.bean.RateResponse;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 汇率: 每个币种折合各计价货币(RateAndLocalManager.RateKind)以及BTC、USDT的价格(legalCoins).
 * 第一次用到时向服务端请求, RequestRates刷新(AssetUtilsManager.requestAllAsset时).
 */
public class RateDataManager {

    /**
     * token -> (unit -> rate); each reply replaces the rows for the tokens it contains, and no row
     * is ever removed.
     */
    private static final Map<String, Map<String, String>> sRates = new HashMap<>();
    /**
     * True while a request is in flight; stops getRate from starting a second one while the cache
     * is still empty.
     */
    private static boolean sRequesting;

    /**
     * 请求汇率并保存; listener可为null
     */
    public static void RequestRates(final SimpleResponseListener<RateResponse> listener) {
        synchronized (sRates) {
            sRequesting = true;
        }
        // Asks for BTC and USDT plus every RateKind, here "BTC,USDT,USD,CNY,EUR,JPY,KRW"; a new
        // RateKind adds its code automatically.
        StringBuilder legalCoins = new StringBuilder("BTC,USDT");
        for (RateAndLocalManager.RateKind kind : RateAndLocalManager.RateKind.values()) {
            legalCoins.append(',').append(kind.name);
        }
        // 不传tokens: 服务端返回所有币种的汇率
        PostParams params = BParamsBuilder.post().url(Urls.API_BASIC_RATES_URL).addParam("legalCoins", legalCoins.toString()).build();
        HttpUtils.getInstance().request(params, RateResponse.class, new SimpleResponseListener<RateResponse>() {
            @Override
            public void onSuccess(RateResponse response) {
                synchronized (sRates) {
                    sRequesting = false;
                    // A failed reply still clears sRequesting and is still handed to listener, but
                    // leaves the cache and priceToUSD as they were.
                    if (CodeUtils.isSuccess(response) && response.array != null) {
                        for (RateResponse.RateBean bean : response.array) {
                            if (bean != null && bean.token != null && bean.rates != null) {
                                sRates.put(bean.token, bean.rates);
                            }
                        }
                        updatePriceToUSD();
                    }
                }
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(Throwable error) {
                synchronized (sRates) {
                    sRequesting = false;
                }
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    /**
     * 按USDT的汇率(USDT按1美元)给每个计价货币填上1美元可兑换的数量(RateKind.priceToUSD, 汇率选择页显示)
     */
    private static void updatePriceToUSD() {
        // Uses the USDT row as the bridge: each kind gets rate(kind) / rate(USD). With USD "1.0"
        // and CNY "7.1", CNY becomes 7.1/1.0 at scale 4 = 7.1000, stripped to "7.1"; USD itself
        // always becomes "1".
        Map<String, String> usdt = sRates.get("USDT");
        if (usdt == null || TextUtils.isEmpty(usdt.get("USD"))) {
            return;
        }
        BigDecimal usd = new BigDecimal(usdt.get("USD"));
        for (RateAndLocalManager.RateKind kind : RateAndLocalManager.RateKind.values()) {
            String rate = usdt.get(kind.name);
            // Kinds missing from the row keep their previous text, and a zero USD rate is skipped
            // because divide would throw.
            if (!TextUtils.isEmpty(rate) && usd.signum() != 0) {
                kind.priceToUSD = new BigDecimal(rate).divide(usd, 4, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
            }
        }
    }

    /**
     * 1个token折合unit的数量; 没有汇率时为null(还没有汇率时发起一次请求)
     */
    private static String getRate(String token, String unit) {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(unit)) {
            return null;
        }
        // Case-insensitive identity, e.g. ("usdt", "USDT"), gives "1" without touching the cache.
        if (token.equalsIgnoreCase(unit)) {
            return "1";
        }
        boolean request;
        Map<String, String> rates;
        synchronized (sRates) {
            // Only an empty cache with nothing in flight triggers a fetch; the fetch is
            // asynchronous, so this call still returns null.
            request = sRates.isEmpty() && !sRequesting;
            rates = sRates.get(token);
        }
        if (request) {
            RequestRates(null);
        }
        return rates == null ? null : rates.get(unit);
    }

    private static String multiply(String amount, String rate) {
        if (rate == null || TextUtils.isEmpty(amount)) {
            return "";
        }
        try {
            // toPlainString avoids exponent notation; e.g. amount "2" times rate "30000.5" gives
            // "60001.0".
            return new BigDecimal(amount).multiply(new BigDecimal(rate)).toPlainString();
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private static RateAndLocalManager.RateKind curRateKind() {
        return RateAndLocalManager.GetInstance(CApplication.getInstance()).getCurRateKind();
    }

    /**
     * token数量amount折合当前计价货币的价值; 没有汇率时为""
     */
    public static String CurRatePrice(String token, String amount) {
        // Converts by the current kind's name field, e.g. "CNY", looked up in the token's row.
        return multiply(amount, getRate(token, curRateKind().name));
    }

    /**
     * 计价货币符号加价值, 保留digits位小数(多余截断); 价值为空时为符号加"--"
     */
    public static String getShowLegalMoney(String price, int digits) {
        String symbol = curRateKind().symbol;
        if (TextUtils.isEmpty(price)) {
            return symbol + "--";
        }
        return symbol + NumberUtils.roundFormatDown(price, digits);
    }

    /**
     * 以unit计价的amount折合BTC; 没有汇率时为""
     */
    public static String getTokenToBTC(String unit, String amount) {
        return multiply(amount, getRate(unit, "BTC"));
    }
}
