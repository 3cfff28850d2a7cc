/*
 * Shows the user's invitation code, invite counts and bonus totals, a share button and the reward
 * list. The invite info and the share poster are fetched here directly from InviteApi. The reward
 * list comes from the presenter, which calls showRewardList and closes each load-more request with
 * loadMoreComplete, loadMoreFailed or loadEnd. The rewards list is the adapter's data and is
 * refilled on each delivery.
 */
package io.bhex.app.account.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.account.presenter.InvitationRewardPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.IntentUtils;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.invite.InviteApi;
import io.bhex.sdk.invite.bean.InviteInfoResponse;
import io.bhex.sdk.invite.bean.InviteResponse;
import io.bhex.sdk.invite.bean.InviteRewardListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友: 邀请码和邀请人数、奖励合计, 分享海报, 奖励列表(上拉加载下一页)
 */
public class InvitationRewardActivity extends BaseActivity<InvitationRewardPresenter, InvitationRewardPresenter.InvitationRewardUI>
        implements InvitationRewardPresenter.InvitationRewardUI, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Backs the adapter; showRewardList refills it in place and then notifies the adapter.
     */
    private final List<InviteRewardListResponse.RewardBean> rewards = new ArrayList<>();
    private RewardAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_invitation_reward_layout;
    }

    @Override
    protected InvitationRewardPresenter createPresenter() {
        return new InvitationRewardPresenter();
    }

    @Override
    protected InvitationRewardPresenter.InvitationRewardUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        RecyclerView recyclerView = viewFinder.find(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RewardAdapter(rewards);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        // The response is applied only while the activity is alive and the response code is a
        // success, so a late reply after the screen closes touches no views.
        InviteApi.getInviteInfo(new SimpleResponseListener<InviteInfoResponse>() {
            @Override
            public void onSuccess(InviteInfoResponse response) {
                super.onSuccess(response);
                if (isAlive() && CodeUtils.isSuccess(response, true)) {
                    showInviteInfo(response);
                }
            }
        });
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.invite_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap requests a poster again. The share screen opens with its URL only on a
                // successful reply while the activity is alive.
                InviteApi.invite(new SimpleResponseListener<InviteResponse>() {
                    @Override
                    public void onSuccess(InviteResponse response) {
                        super.onSuccess(response);
                        if (isAlive() && CodeUtils.isSuccess(response, true)) {
                            IntentUtils.goSharePoster(InvitationRewardActivity.this, response.getPosterUrl());
                        }
                    }
                });
            }
        });
    }

    private void showInviteInfo(InviteInfoResponse info) {
        viewFinder.textView(R.id.invite_code).setText(getString(R.string.string_invite_code, info.getInviteCode()));
        InviteInfoResponse.InviteInfoDTOBean counts = info.getInviteInfoDTO();
        // Without the counts object, the invite count and bonus lines keep their layout text; the
        // code line is set regardless.
        if (counts != null) {
            // The count string gets the total invites and the valid invites, and the bonus string
            // gets the coin bonus and the point bonus.
            viewFinder.textView(R.id.invite_count).setText(getString(R.string.string_invite_count, counts.getInviteCount(), counts.getInviteVaildCount()));
            viewFinder.textView(R.id.invite_bonus).setText(getString(R.string.string_invite_bonus, counts.getBonusCoin(), counts.getBonusPoint()));
        }
    }

    @Override
    public void showRewardList(List<InviteRewardListResponse.RewardBean> rewardList) {
        // A delivered list replaces the earlier rows; it is not appended to them.
        rewards.clear();
        rewards.addAll(rewardList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreRequested() {
        // Passes true from the load-more path.
        getPresenter().getRewardList(true);
    }

    @Override
    public void loadMoreFailed() {
        adapter.loadMoreFail();
    }

    @Override
    public void loadMoreComplete() {
        adapter.loadMoreComplete();
    }

    @Override
    public void loadEnd() {
        adapter.loadMoreEnd();
    }

    private static class RewardAdapter extends BaseQuickAdapter<InviteRewardListResponse.RewardBean, BaseViewHolder> {
        RewardAdapter(List<InviteRewardListResponse.RewardBean> data) {
            super(R.layout.item_invite_reward_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, InviteRewardListResponse.RewardBean item) {
            helper.setText(R.id.reward_amount, item.getBonusAmount() + " " + item.getToken());
            // The statistics time is formatted with getSimpleTimeFormatS as year/month/day only.
            helper.setText(R.id.reward_time, DateUtils.getSimpleTimeFormatS(item.getStatisticsTime(), "yyyy/MM/dd"));
        }
    }
}
