/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the broker shows on the home page: banners, announcements (newest first) and
 * advertisements, seeded; a test may publish more.
 */
public final class Notices {

    private static final String PAGES = "https://www.trade.example/m/notice/";

    private final List<Map<String, Object>> banners = new ArrayList<>();
    private final List<Map<String, Object>> announcements = new ArrayList<>();
    private final List<Map<String, Object>> advertisements = new ArrayList<>();
    private int nextId;

    synchronized void reset() {
        banners.clear();
        announcements.clear();
        advertisements.clear();
        nextId = 1;
        addBanner("Spot trading is open");
        addBanner("Options: trade calls and puts");
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        publish("ETH/BTC listed", now - 2 * day);
        publish("Maintenance finished", now - day);
        publish("Fees lowered for spot trading", now);
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("title", "Point cards");
        ad.put("imgUrl", "");
        ad.put("jumpUrl", PAGES + "point-cards");
        advertisements.add(ad);
    }

    /** A banner with its page (BannerResponse.BannerBean). */
    public synchronized Map<String, Object> addBanner(String title) {
        Map<String, Object> m = page(title);
        m.put("imgUrl", "");
        banners.add(m);
        return m;
    }

    /** An announcement published at time (AnnouncementsResponse.AnnounceBean); it comes first. */
    public synchronized Map<String, Object> publish(String title, long time) {
        Map<String, Object> m = page(title);
        m.put("publishTime", String.valueOf(time));
        announcements.add(0, m);
        return m;
    }

    private Map<String, Object> page(String title) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("isDirect", true);
        m.put("directUrl", PAGES + nextId++);
        return m;
    }

    public synchronized List<Map<String, Object>> banners() {
        return new ArrayList<>(banners);
    }

    public synchronized List<Map<String, Object>> announcements() {
        return new ArrayList<>(announcements);
    }

    public synchronized List<Map<String, Object>> advertisements() {
        return new ArrayList<>(advertisements);
    }
}
