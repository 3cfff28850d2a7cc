/*
 * Three static calls for the invitation feature, each posting to one Urls endpoint through the
 * shared HttpUtils and reporting only through the given listener. None of them checks login state,
 * and none keeps any state between calls.
 */
package io.bhex.sdk.invite;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.invite.bean.InviteInfoResponse;
import io.bhex.sdk.invite.bean.InviteResponse;
import io.bhex.sdk.invite.bean.InviteRewardListResponse;

public class InviteApi {
    public static void getInviteInfo(SimpleResponseListener<InviteInfoResponse> httpListener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_INVITATION_INFO)
                .build();
        HttpUtils.getInstance().request(params, InviteInfoResponse.class, httpListener);
    }

    /**
     * beforeId and limit are always added as given. Unlike the finance order list there is no
     * empty check and no default page size, so the caller chooses both.
     */
    public static void getInviteRewardList(String beforeId, int limit, SimpleResponseListener<InviteRewardListResponse> httpListener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_INVITATION_REWARD_LIST)
                .addParam("beforeId", beforeId)
                .addParam("limit", limit)
                .build();
        HttpUtils.getInstance().request(params, InviteRewardListResponse.class, httpListener);
    }

    /**
     * Sends no parameters; the reply carries the share text, links and poster link.
     */
    public static void invite(SimpleResponseListener<InviteResponse> httpListener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_INVITATION_SHARE_POSTER)
                .build();
        HttpUtils.getInstance().request(params, InviteResponse.class, httpListener);
    }
}
