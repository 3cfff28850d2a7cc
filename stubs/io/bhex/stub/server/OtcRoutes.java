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
 * OTC trading (io.bhex.sdk.OTCUrls, on the OTC host): config, the ads, the logged-in user's OTC
 * info, orders and their state changes, messages, proofs, appeals and image uploads (Otc).
 */
final class OtcRoutes {

    private OtcRoutes() {
    }

    static void register(Router router, final State state) {
        router.route("/api/otc/config", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.otc.config();
            }
        });
        // Logged out, every ad is listed.
        router.route("/api/otc/item/list", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Sessions.Session session = call.sessionOrNull();
                Otc.User viewer = session == null ? null : state.otc.user(state.accounts.byId(session.userId));
                return state.otc.items(viewer, Integer.parseInt(call.require("side")), call.require("token_id"),
                        call.require("currency_id"));
            }
        });
        router.route("/api/otc/item/get", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.otc.simpleJson(state.otc.item(Long.parseLong(call.require("item_id"))));
            }
        });
        router.route("/api/otc/user/info", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.otc.userInfo(user(call, state));
            }
        });
        router.route("/api/otc/order/create", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Otc.User user = user(call, state);
                Otc.Order order = state.otc.create(user, Long.parseLong(call.require("item_id")),
                        Integer.parseInt(call.require("side")), call.param("price"), call.param("quantity"),
                        call.param("amount"), call.param("flag"), call.param("trade_pwd"));
                return state.otc.orderJson(user, order);
            }
        });
        router.route("/api/otc/order/get", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Otc.User user = user(call, state);
                return state.otc.orderJson(user, state.otc.order(user, orderId(call)));
            }
        });
        router.route("/api/otc/order/list", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.otc.orders(user(call, state));
            }
        });
        router.route("/api/otc/order/pay", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                state.otc.pay(user(call, state), orderId(call));
                return Routes.success();
            }
        });
        router.route("/api/otc/order/finish", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                state.otc.release(user(call, state), orderId(call));
                return Routes.success();
            }
        });
        router.route("/api/otc/order/cancel", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                state.otc.cancel(user(call, state), orderId(call));
                return Routes.success();
            }
        });
        router.route("/api/otc/order/appeal", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                state.otc.appeal(user(call, state), orderId(call), Integer.parseInt(call.require("appeal_type")),
                        call.param("appeal_content"));
                return Routes.success();
            }
        });
        router.route("/api/otc/order/proof/submit", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                String urls = call.param("urls");
                List<String> list = urls == null || urls.isEmpty() ? new ArrayList<String>() : Arrays.asList(urls.split(","));
                state.otc.proof(user(call, state), orderId(call), call.require("content"), list);
                return Routes.success();
            }
        });
        router.route("/api/otc/order/proof/list", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.otc.proofs(user(call, state), orderId(call));
            }
        });
        router.route("/api/otc/msg/list", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                String start = call.param("start_message_id");
                return state.otc.messages(user(call, state), orderId(call), start == null ? 0 : Long.parseLong(start));
            }
        });
        router.route("/api/otc/msg/send", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                state.otc.send(user(call, state), orderId(call), Integer.parseInt(call.require("msg_type")), call.param("message"));
                return Routes.success();
            }
        });
        // The image is kept; its url is a path on the OTC host.
        router.route("/api/otc/image/upload", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                byte[] bytes = call.file("upload_image_file");
                if (bytes == null || bytes.length == 0) {
                    throw ApiError.badRequest("missing file: upload_image_file");
                }
                Images.Image image = state.images.add(call.session().userId, bytes);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("url", image.path());
                return m;
            }
        });
    }

    private static Otc.User user(Call call, State state) {
        return state.otc.user(state.accounts.byId(call.session().userId));
    }

    private static long orderId(Call call) {
        return Long.parseLong(call.require("order_id"));
    }
}
