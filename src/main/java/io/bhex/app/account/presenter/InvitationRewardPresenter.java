/*
 * Loads invitation reward records in pages of 20 and keeps them in rewardList. onUIReady loads the
 * first page, and getRewardList(true) loads each next page, using the id of the last loaded record
 * as the cursor. A page of fewer than 20 records makes the UI show the end of the list.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.invite.InviteApi;
import io.bhex.sdk.invite.bean.InviteRewardListResponse;

import java.util.ArrayList;
import java.util.List;

public class InvitationRewardPresenter extends BasePresenter<InvitationRewardPresenter.InvitationRewardUI> {
    /**
     * Appended to on load-more and replaced by the response's list on a first-page load.
     */
    private List<InviteRewardListResponse.RewardBean> rewardList = new ArrayList<>();

    public interface InvitationRewardUI extends AppUI {
        void showRewardList(List<InviteRewardListResponse.RewardBean> rewardList);
        void loadMoreFailed();
        void loadMoreComplete();
        void loadEnd();
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, InvitationRewardUI ui) {
        super.onUIReady(activity, ui);
        getRewardList(false);
    }

    public void getRewardList(boolean isLoadMore){
        // With nothing loaded yet, a load-more request sends the same empty cursor as a first-page
        // load.
        String lastId = "";
        if(isLoadMore){
            if(rewardList != null && !rewardList.isEmpty()){
                lastId = rewardList.get(rewardList.size() - 1).getId();
            }
        } else {
            lastId = "";
        }

        // The 20 here must match the short-page check below, or the end of the list is detected
        // wrongly.
        InviteApi.getInviteRewardList(lastId, 20, new SimpleResponseListener<InviteRewardListResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after every outcome so the loading indicator stops.
                getUI().loadMoreComplete();
            }

            @Override
            public void onSuccess(InviteRewardListResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    List<InviteRewardListResponse.RewardBean> orders  = response.getRecordList();
                    if(orders != null) {
                        if(isLoadMore) {
                            if(orders != null) {
                                rewardList.addAll(orders);
                            }
                        } else {
                            if(orders != null) {
                                rewardList.clear();
                                rewardList = orders;
                            }
                        }
                        getUI().showRewardList(rewardList);

                        // Example: 20 records means another page may exist; 7 means the last page
                        // has been reached.
                        if(orders.size() < 20){
                            getUI().loadEnd();
                        } else {
                            getUI().loadMoreComplete();
                        }
                    } else {
                        getUI().loadMoreComplete();
                    }
                } else {
                    // A response without a success code is shown as a failed load.
                    getUI().loadMoreFailed();
                }
            }
        });
    }
}
