/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Identity verification (KYC): the ID photos uploaded (UtilsApi.UploadVerifyImg, kept in
 * State.images) and the identity submitted with them (SecurityApi.authKYCNew), which puts the
 * user's verification in review. mapi/user/verify_info (Routes) answers the state.
 */
final class KycRoutes {

    /** The form fields of mapi/user/verify, all required. */
    private static final String[] FIELDS = {"nationality", "first_name", "second_name", "gender", "card_type",
            "card_no", "card_front_url", "card_hand_url"};

    private KycRoutes() {
    }

    static void register(Router router, final State state) {
        router.route("/mapi/user/verify/upload_image", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                long userId = call.session().userId;
                byte[] bytes = call.file("upload_image_file");
                if (bytes == null || bytes.length == 0) {
                    throw ApiError.badRequest("missing image");
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("url", state.images.add(userId, bytes).url());
                return m;
            }
        });
        router.route("/mapi/user/verify", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Accounts.Account account = state.accounts.byId(call.session().userId);
                if (account.verifyStatus == 1 || account.verifyStatus == 2) {
                    throw ApiError.badRequest("identity already submitted");
                }
                Map<String, String> identity = new LinkedHashMap<>();
                for (String field : FIELDS) {
                    identity.put(field, call.require(field));
                }
                for (String photo : new String[]{"card_front_url", "card_hand_url"}) {
                    Images.Image image = state.images.byUrl(identity.get(photo));
                    if (image == null || image.userId != account.userId) {
                        throw ApiError.badRequest("unknown image: " + photo);
                    }
                }
                account.identity = identity;
                account.refusedReason = null;
                account.verifyStatus = 1;
                return Routes.success();
            }
        });
    }
}
