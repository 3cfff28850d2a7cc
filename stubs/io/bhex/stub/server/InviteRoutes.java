/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The invitation screen's calls (InviteApi) from State.invitations, and the images that web pages
 * upload through the page bridge (UtilsApi.UploadGuildImg) into State.images.
 */
final class InviteRoutes {

    private static final String SITE = "https://www." + StandInServer.DOMAIN + "/";

    private InviteRoutes() {
    }

    static void register(Router router, final State state) {
        router.route("/mapi/invitation/info/get", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                long userId = call.session().userId;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("ruleUrl", SITE + "m/invite/rule");
                m.put("inviteCode", Invitations.inviteCode(userId));
                m.put("inviteInfoDTO", state.invitations.info(userId));
                return m;
            }
        });
        router.route("/mapi/invitation/bonus/list", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                long userId = call.session().userId;
                int limit;
                try {
                    limit = Integer.parseInt(call.require("limit"));
                } catch (NumberFormatException e) {
                    throw ApiError.badRequest("limit must be a number");
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("totalBonusCoins", state.invitations.total(userId));
                m.put("totalBonusPoints", 0);
                m.put("recordList", state.invitations.rewards(userId, call.param("beforeId"), limit));
                return m;
            }
        });
        router.route("/mapi/invitation/share/info", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                String code = Invitations.inviteCode(call.session().userId);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("brokerName", "Trade");
                m.put("brokerLogoUrl", SITE + "logo.png");
                m.put("inviteCode", code);
                m.put("shareTitle", "Trade with me");
                m.put("shareContent", "Sign up with my invitation code " + code);
                m.put("shareUrl", SITE + "m/register?invite_code=" + code);
                m.put("posterUrl", SITE + "m/invite/poster?invite_code=" + code);
                return m;
            }
        });
        router.route("/mapi/guild/image/upload", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                byte[] bytes = call.file("upload_image_file");
                if (bytes == null || bytes.length == 0) {
                    throw ApiError.badRequest("no image");
                }
                String url = state.images.add(call.session().userId, bytes).url();
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("url", url);
                m.put("array", Arrays.asList(url));
                return m;
            }
        });
    }
}
