/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The invitation screen's calls (InviteApi) from State.invitations, the share poster that they name
 * (a plain placeholder: one solid rectangle in a colour drawn from the invite code), and the images
 * that web pages upload through the page bridge (UtilsApi.UploadGuildImg) into State.images.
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
        router.route("/m/invite/poster", new Router.Handler() {
            @Override
            public Object handle(Call call) throws Exception {
                String code = call.require("invite_code");
                if (!code.matches("[0-9A-Z]{1,12}") || state.accounts.byId(Long.parseLong(code, 36)) == null) {
                    throw ApiError.notFound("invite code " + code);
                }
                BufferedImage poster = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = poster.createGraphics();
                g.setColor(new Color(code.hashCode() & 0xFFFFFF));
                g.fillRect(0, 0, poster.getWidth(), poster.getHeight());
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(poster, "png", out);
                return Images.response(out.toByteArray());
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
