/*
 * Shows one list of the user's OTC ads with pull-to-refresh and paged loading, all driven by
 * OtcAdsOrderPresenter. Pulling down calls refreshOrders and reaching the end of the list calls
 * loadMore; the presenter answers through showOrderList and the three load callbacks. The first
 * showOrderList call builds the adapter and wires up the list, and later calls only swap the data.
 * Tapping modify or delete on a row asks for confirmation and then calls offlineAds with true or
 * false.
 */
package io.bhex.app.otc.ui;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.otc.adapter.OtcAdsListAdapter;
import io.bhex.app.otc.presenter.OtcAdsOrderPresenter;
import io.bhex.app.utils.DialogUtils;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.sdk.otc.bean.OtcAdsListResponse;
import io.bhex.sdk.otc.bean.OtcOrderInfoResponse;

import java.util.ArrayList;
import java.util.List;

public class OtcAdsOrderFragment extends BaseFragment<OtcAdsOrderPresenter, OtcAdsOrderPresenter.OtcAdsOrderUI>
        implements OtcAdsOrderPresenter.OtcAdsOrderUI, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SmartRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private View emptyView;
    private OtcAdsListAdapter adapter;
    private List<OtcAdsListResponse.AdBean> showOrders;
    List<OtcOrderInfoResponse> appealOrders = new ArrayList<>();



    @Override
    protected OtcAdsOrderPresenter createPresenter() {
        return new OtcAdsOrderPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_otc_ads_order_layout,null,false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        swipeRefresh = viewFinder.find(R.id.refreshLayout);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView = viewFinder.find(R.id.recyclerView);
        // Inflated against swipeRefresh without attaching it, so that the view gets layout params;
        // with no parent, getLayoutParams would return null and the next line would throw.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout,swipeRefresh,false);
        ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
        // The empty view, shown by the adapter when the list is empty, is fixed at 200dp tall.
        lp.height = PixelUtils.dp2px(200);
        emptyView.setLayoutParams(lp);

    }

    @Override
    protected void addEvent() {
        super.addEvent();

    }

    @Override
    public void onLoadMoreRequested() {
        getPresenter().loadMore();
    }

    /**
     * Each load-more callback does nothing until showOrderList has created the adapter, which is
     * why all three check for null.
     */
    @Override
    public void loadMoreComplete() {
        if(adapter != null) {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreFailed() {
       if(adapter != null) {
           adapter.loadMoreFail();
       }
    }

    @Override
    public void loadEnd() {
        if(adapter != null) {
            adapter.loadMoreEnd();
        }

    }


    @Override
    public void onRefresh(RefreshLayout layout) {
        getPresenter().refreshOrders();
        // Called straight after starting the refresh, so the indicator closes after a fixed 1000
        // ms delay and not when the presenter's data arrives.
        layout.finishRefresh( 1000);
    }

    @Override
    public void showOrderList(List<OtcAdsListResponse.AdBean> adList) {
        this.showOrders = adList;
        // First delivery: the adapter, layout manager, animator, empty view and listeners are set
        // up only here, so until data first arrives the RecyclerView has no adapter.
        if(adapter == null) {
            adapter = new OtcAdsListAdapter(getActivity(),adList);
            adapter.isFirstOnly(false);
            // Binds the adapter to recyclerView so that reaching the end of the list calls
            // onLoadMoreRequested.
            adapter.setOnLoadMoreListener(this,recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter.setEmptyView(emptyView);
            recyclerView.setAdapter(adapter);

            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    // position indexes the adapter's current data, which after a refresh is the
                    // latest list passed to setNewData.
                    List<OtcAdsListResponse.AdBean> orderInfoList =  baseQuickAdapter.getData();
                    OtcAdsListResponse.AdBean orderInfo = orderInfoList.get(position);
                    if(view.getId() == R.id.btn_modify) {
                        showModifyDialog(orderInfo);
                    }else if(view.getId() == R.id.btn_delete) {
                        showOfflineAdsDialog(orderInfo);
                    }
                }
            });


        }else {
            // Later deliveries replace the whole list; the listeners attached on the first
            // delivery stay on the same adapter.
            adapter.setNewData(adList);
        }


    }

    /**
     * Asks for confirmation and, only on confirm, calls offlineAds with false; cancelling does
     * nothing.
     */
    private void showOfflineAdsDialog(OtcAdsListResponse.AdBean orderInfo) {
        DialogUtils.showDialog(getActivity(), "",
                getString(R.string.string_otc_offline_ads_tips_content),
                getString(R.string.string_sure), getString(R.string.string_cancel),
                true, new DialogUtils.OnButtonEventListener() {

                    @Override
                    public void onConfirm() {
                        getPresenter().offlineAds(orderInfo,false);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Same confirmation flow with its own message, but it passes true to offlineAds; what that
     * flag changes is left to the presenter.
     */
    private void showModifyDialog(OtcAdsListResponse.AdBean orderInfo) {
        DialogUtils.showDialog(getActivity(), "",
                getString(R.string.string_otc_offline_modify_ads_tips_content),
                getString(R.string.string_sure), getString(R.string.string_cancel),
                true, new DialogUtils.OnButtonEventListener() {

                    @Override
                    public void onConfirm() {
                        getPresenter().offlineAds(orderInfo,true);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


    @Override
    protected OtcAdsOrderPresenter.OtcAdsOrderUI getUI() {
        return this;
    }

}
