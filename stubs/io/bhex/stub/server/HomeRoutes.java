/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The home page's content (UtilsApi.RequestBanners / RequestAnnouncements,
 * PointCardApi.requestAdvertisementList), from State.notices.
 */
final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(Router router, final State state) {
        router.route("/ms_api/basic/banners", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.notices.banners();
            }
        });
        router.route("/ms_api/basic/announcements", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.notices.announcements();
            }
        });
        router.route("/mapi/common/advertisement/list", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("advertisementList", state.notices.advertisements());
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("data", data);
                return m;
            }
        });
    }
}
