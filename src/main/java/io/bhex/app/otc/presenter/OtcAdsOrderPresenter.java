package io.bhex.app.otc.presenter;

import android.os.Bundle;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.utils.IntentUtils;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.otc.OtcAdsApi;
import io.bhex.sdk.otc.bean.OtcAdsListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's ads for one status, taken from the fragment arguments, page by page, keeping
 * the accumulated list and telling the UI whether more pages remain. Refresh, resume and UI-ready
 * each reload from page 1, while loadMore asks for the next page. offlineAds cancels an ad. It
 * then either opens the publish screen with that ad so it can be edited, or shows a toast and
 * reloads.
 */
public class OtcAdsOrderPresenter extends BaseFragmentPresenter<OtcAdsOrderPresenter.OtcAdsOrderUI> {

    /**
     * Status filter read once from the "orderStatus" argument; it stays 0 when no arguments were
     * given.
     */
    private int orderStatus = 0;
    /**
     * Next page to request; a refresh resets it to 1, and it grows by one after each non-null
     * page.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * A refresh replaces this reference with the response list, and load-more appends later pages
     * onto whichever list it holds.
     */
    private List<OtcAdsListResponse.AdBean> currentHistoryData = new ArrayList<>();

    public void loadMore() {
        getOrders(true, orderStatus);
    }

    public void refreshOrders() {
        getOrders(false, orderStatus);
    }

    public void offlineAds(OtcAdsListResponse.AdBean ad, boolean isModifyAd) {
        OtcAdsApi.cancelAd(ad.getId(), new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(ResultResponse responseData) {
                super.onSuccess(responseData);
                if (CodeUtils.isSuccess(responseData, true)) {
                    if(responseData.isSuccess()) {
                        // For an edit, the ad is taken offline first and then passed to the
                        // publish screen; this branch does not reload the list.
                        if(isModifyAd) {
                            //修改广告的 先下架 在 重新描上去
                            IntentUtils.goOtcPublishAds(getActivity(), ad);
                        }else{
                            ToastUtils.showLong(getActivity(), getString(R.string.string_otc_offline_success));
                            //刷新页面
                            getOrders(false, orderStatus);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, OtcAdsOrderUI ui) {
        super.onUIReady(activity, ui);
        Bundle bundle = getFragment().getArguments();
        // Without arguments nothing loads here, but onResume still loads with status 0.
        if (bundle != null) {
            orderStatus = bundle.getInt("orderStatus");
            getOrders(false, orderStatus);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, which drops any pages loaded by scrolling.
        getOrders(false, orderStatus);
    }

    public void getOrders(boolean autoLoad, int orderStatus) {
        // Only a refresh resets paging; load-more keeps the page counter from the last success.
        if (!autoLoad) {
            page = 1;
            pageSize = 20;
        }
        OtcAdsApi.getAdsList(orderStatus, "", page, pageSize, new SimpleResponseListener<OtcAdsListResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                // Only a refresh shows the blocking dialog; load-more relies on the list's own
                // footer.
                if (!autoLoad) {
                    getUI().showProgressDialog("", "");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (!autoLoad) {
                    getUI().dismissProgressDialog();
                }
                getUI().loadMoreComplete();
            }

            @Override
            public void onSuccess(OtcAdsListResponse responseData) {
                super.onSuccess(responseData);
                if (CodeUtils.isSuccess(responseData, true)) {
                    List<OtcAdsListResponse.AdBean> list = responseData.getItems();
                    if (list != null) {
                        // The page counter advances only when items arrive, so a null list leaves
                        // the next load asking for the same page.
                        page++;
                        if (autoLoad) {
                            currentHistoryData.addAll(list);
                        } else {
                            currentHistoryData = list;
                        }
                        getUI().showOrderList(currentHistoryData);
                        // A short page ends paging: with a page size of 20, a reply of 12 items
                        // calls loadEnd, while 20 items allows another load.
                        if (list.size() < pageSize) {
                            getUI().loadEnd();
                        } else {
                            getUI().loadMoreComplete();
                        }
                    } else {
                        getUI().loadMoreComplete();
                    }
                } else {
                    // A failed code check marks the load as failed so the list can offer a retry;
                    // network errors reach only onError and onFinish.
                    getUI().loadMoreFailed();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    public interface OtcAdsOrderUI extends AppUI {
        void loadMoreComplete();

        void loadMoreFailed();

        void loadEnd();

        void showOrderList(List<OtcAdsListResponse.AdBean> orderList);
    }
}
