/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The broker's settings the app reads at start: countries and their calling codes, the
 * feature switches, the KYC card types, the languages, the latest app version; and the request
 * statistics the app uploads.
 */
public final class Catalog {

    private static final String[][] COUNTRIES = {
            {"China", "86"}, {"Hong Kong", "852"}, {"Taiwan", "886"}, {"Japan", "81"},
            {"South Korea", "82"}, {"Singapore", "65"}, {"Vietnam", "84"}, {"Thailand", "66"},
            {"Indonesia", "62"}, {"India", "91"}, {"Russia", "7"}, {"Germany", "49"},
            {"France", "33"}, {"United Kingdom", "44"}, {"United States", "1"}, {"Canada", "1"},
            {"Australia", "61"}, {"Brazil", "55"},
    };

    private static final List<String> FEATURES = Arrays.asList("activity", "bonus", "coupon", "explore",
            "future", "pointcard", "exchange", "otc", "option", "invite", "novice", "customer_service",
            "customer_work_order", "h5_link", "invitaion_reward", "vol", "loan", "guild");

    private final List<Map<String, Object>> countries = new ArrayList<>();
    private final Map<String, Boolean> features = new LinkedHashMap<>();
    private final List<Map<String, Object>> uploads = new ArrayList<>();
    private String latestVersion;
    private String minVersion;
    private String versionNotes;
    private String downloadUrl;

    synchronized void reset() {
        countries.clear();
        for (int i = 0; i < COUNTRIES.length; i++) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", String.valueOf(i + 1));
            c.put("countryName", COUNTRIES[i][0]);
            c.put("nationalCode", COUNTRIES[i][1]);
            countries.add(c);
        }
        features.clear();
        for (String feature : FEATURES) {
            features.put(feature, false);
        }
        uploads.clear();
        setLatestVersion("1.0.0", "1.0.0", "First release", "https://www.trade.example/download/app.apk");
    }

    /** The country-code list (MobileCodeListBean.MobileCodeBean: id, countryName, nationalCode). */
    public synchronized List<Map<String, Object>> countries() {
        return new ArrayList<>(countries);
    }

    public synchronized boolean hasNationalCode(String code) {
        for (Map<String, Object> c : countries) {
            if (c.get("nationalCode").equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Feature switches (BasicFunctionsConfig). The app shows a part whose switch is false (HomePresenter,
     * HomeTradeFragment), so all are false unless a test sets one to hide its part.
     */
    public synchronized Map<String, Object> features() {
        return new LinkedHashMap<String, Object>(features);
    }

    public synchronized void setFeature(String name, boolean on) {
        features.put(name, on);
    }

    /** The basic config (ConfigBean): the KYC card types. */
    public synchronized Map<String, Object> config() {
        List<Map<String, Object>> cardTypes = new ArrayList<>();
        String[] names = {"ID card", "Passport"};
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("key", i + 1);
            t.put("value", names[i]);
            cardTypes.add(t);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("kycCardType", cardTypes);
        return m;
    }

    /** The languages offered (LanguageListResponse.LanguageBean: name, language). */
    public synchronized List<Map<String, Object>> languages() {
        String[][] languages = {{"English", "en-US"}, {"\u7b80\u4f53\u4e2d\u6587", "zh-CN"}};
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] l : languages) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", l[0]);
            m.put("language", l[1]);
            list.add(m);
        }
        return list;
    }

    /**
     * Publishes a release: its version, the oldest version that may stay unupdated, its notes and
     * its download link.
     */
    public synchronized void setLatestVersion(String version, String minVersion, String notes, String url) {
        this.latestVersion = version;
        this.minVersion = minVersion;
        this.versionNotes = notes;
        this.downloadUrl = url;
    }

    /** The answer to a version check from an app of appVersion (UpdateResponse). */
    public synchronized Map<String, Object> versionCheck(String appVersion) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("needUpdate", compareVersions(latestVersion, appVersion) > 0);
        m.put("needForceUpdate", compareVersions(minVersion, appVersion) > 0);
        m.put("newVersion", latestVersion);
        m.put("newFeatures", versionNotes);
        m.put("downloadUrl", downloadUrl);
        return m;
    }

    /** Compares dotted versions ("1.10.0" after "1.9.2") part by part; a missing part counts 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    synchronized void addUploads(List<Map<String, Object>> entries) {
        uploads.addAll(entries);
    }

    /** Request statistics the app has uploaded (UploadParam entries), oldest first. */
    public synchronized List<Map<String, Object>> uploads() {
        return new ArrayList<>(uploads);
    }
}
