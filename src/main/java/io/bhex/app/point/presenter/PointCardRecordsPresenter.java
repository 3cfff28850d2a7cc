/*
 * Pages through the user's point purchase records for a fragment and keeps all loaded records in
 * one list. onUIReady requests the first page. getPointBuyRecords(true) appends the next page,
 * starting after the orderId of the last record held.
 */
package io.bhex.app.point.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.sdk.point.PointCardApi;
import io.bhex.sdk.point.bean.PointBuyFlowResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 点卡购买记录, 分页: 加载更多时从已显示的最后一条往前取, 不足一页时没有更多.
 */
public class PointCardRecordsPresenter extends BaseFragmentPresenter<PointCardRecordsPresenter.PointCardRecordsUI> {

    public interface PointCardRecordsUI extends AppUI {
        void showPointRecords(List<PointBuyFlowResponse.BuyFlowBean> data);

        void loadMoreComplete();

        void loadMoreFailed();

        void loadEnd();
    }

    /**
     * Shared across requests and handed whole to the UI after every successful page.
     */
    private final ArrayList<PointBuyFlowResponse.BuyFlowBean> list = new ArrayList<>();

    @Override
    public void onUIReady(BaseCoreActivity activity, PointCardRecordsUI ui) {
        super.onUIReady(activity, ui);
        getPointBuyRecords(false);
    }

    public void getPointBuyRecords(final boolean isLoadMore) {
        // The cursor is the last record's orderId; an empty cursor asks for the first page.
        String fromId = isLoadMore && !list.isEmpty() ? list.get(list.size() - 1).orderId : "";
        PointCardApi.requestBuyFlow(fromId, UISafeKeeper.guard(getUI(), new SimpleResponseListener<PointBuyFlowResponse>() {
            @Override
            public void onSuccess(PointBuyFlowResponse response) {
                if (CodeUtils.isSuccess(response, true) && response.array != null) {
                    // Cleared only once a first-page response succeeds, so a failed refresh keeps
                    // the old records shown.
                    if (!isLoadMore) {
                        list.clear();
                    }
                    list.addAll(response.array);
                    getUI().showPointRecords(list);
                    // For example, if PAGE_SIZE were 20, a page of 20 keeps load-more open and a
                    // page of 7 calls loadEnd.
                    if (response.array.size() < PointCardApi.PAGE_SIZE) {
                        getUI().loadEnd();
                    } else {
                        getUI().loadMoreComplete();
                    }
                } else {
                    // A failed code or a missing array is handled the same way as a transport
                    // error.
                    getUI().loadMoreFailed();
                }
            }

            @Override
            public void onError(Throwable error) {
                getUI().loadMoreFailed();
            }
        }));
    }
}
