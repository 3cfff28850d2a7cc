/*
 * Shows announcements in a list and opens the linked web page for entries marked direct. The
 * presenter hands data to showAnnouncements: the first call builds the adapter and sets up the
 * list, the swipe layout and the empty view, and later calls only swap the data. The swipe gesture
 * is switched off, and setRefreshing posts indicator changes onto the view's queue.
 */
package io.bhex.app.account.ui;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.account.presenter.AnnouncePresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.view.TopBar;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.sdk.utils.bean.AnnouncementsResponse;

import java.util.List;

public class AnnounceActivity extends BaseActivity<AnnouncePresenter, AnnouncePresenter.AnnounceUI>
        implements AnnouncePresenter.AnnounceUI, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private TopBar topBar;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private View emptyView;
    private AnnounceListAdapter adapter;

    @Override
    protected AnnouncePresenter createPresenter() {
        return new AnnouncePresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        topBar = (TopBar) viewFinder.find(R.id.topBar);
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeRefresh = (SwipeRefreshLayout) viewFinder.find(R.id.swipeRefresh);
        recyclerView = (RecyclerView) viewFinder.find(R.id.recyclerView);
        // Inflated against swipeRefresh without attaching, so it gets layout params, which are
        // then set to a fixed 300 dp height for the adapter's empty state.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, (ViewGroup)swipeRefresh, false);
        ViewGroup.LayoutParams emptyViewLayoutParams = emptyView.getLayoutParams();
        emptyViewLayoutParams.height = PixelUtils.dp2px(300);
        emptyView.setLayoutParams(emptyViewLayoutParams);
        // Taps on the empty view go to onClick, which does nothing with them.
        emptyView.findViewById(R.id.empty_txt).setOnClickListener(this);
        emptyView.findViewById(R.id.empty_img).setOnClickListener(this);
    }

    @Override
    public void showAnnouncements(List<AnnouncementsResponse.AnnounceBean> data) {
        // Adapter is null only on the first delivery, so setup runs once and later lists just
        // replace the rows.
        if (adapter == null) {
            adapter = new AnnounceListAdapter(data);
            // Passing false lets BaseQuickAdapter replay the item animation each time a row comes
            // into view, not only the first time.
            adapter.isFirstOnly(false);
            swipeRefresh.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
            // Disabling the layout blocks the pull-to-refresh gesture, so the list changes only
            // through showAnnouncements.
            swipeRefresh.setEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            adapter.setEmptyView(emptyView);
        } else {
            adapter.setNewData(data);
        }
    }

    private class AnnounceListAdapter extends BaseQuickAdapter<AnnouncementsResponse.AnnounceBean, BaseViewHolder> {
        AnnounceListAdapter(List<AnnouncementsResponse.AnnounceBean> data) {
            super(R.layout.item_announce_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AnnouncementsResponse.AnnounceBean itemModel) {
            // The divider is hidden only on the row whose adapter position equals the data size.
            helper.setVisible(R.id.item_divider, helper.getAdapterPosition() != mData.size());
            helper.setText(R.id.announce_title, itemModel.getTitle());
            // publishTime is a numeric string, parsed with Long.valueOf and formatted as "HH:mm
            // yyyy/MM/dd"; an empty or null value shows blank text and is never parsed.
            if (!TextUtils.isEmpty(itemModel.getPublishTime())) {
                helper.setText(R.id.announce_time, DateUtils.getSimpleTimeFormat(Long.valueOf(itemModel.getPublishTime()), "HH:mm yyyy/MM/dd"));
            } else {
                helper.setText(R.id.announce_time, "");
            }

            // Only direct items react to a tap, opening WebActivity with their title and direct
            // URL; other rows ignore it.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemModel.isIsDirect()){
                       WebActivity.runActivity(v.getContext(),itemModel.getTitle(),itemModel.getDirectUrl());
                        return;
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRefresh() {
        // Only clears the indicator; nothing is reloaded here.
        setRefreshing(false);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Defers the change onto the view's message queue, which runs on the UI thread, so it can be
     * called from any thread.
     */
    public void setRefreshing(final boolean refreshing) {
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(refreshing);
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_announce_layout;
    }

    @Override
    protected AnnouncePresenter.AnnounceUI getUI() {
        return this;
    }
}
