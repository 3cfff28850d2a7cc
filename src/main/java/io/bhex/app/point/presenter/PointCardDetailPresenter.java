/*
 * Loads the point balance flow page by page for a fragment and keeps every loaded entry in one
 * list. The first page is requested when the UI is ready. The UI calls
 * getPointCardDetailList(true) to append the next page, which starts from the id of the last entry
 * held.
 */
package io.bhex.app.point.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.sdk.point.PointCardApi;
import io.bhex.sdk.point.bean.PointBalanceFlowResponse;

import java.util.ArrayList;

/**
 * 点卡余额流水, 分页: 加载更多时从已显示的最后一条往前取, 不足一页时没有更多.
 */
public class PointCardDetailPresenter extends BaseFragmentPresenter<PointCardDetailPresenter.PointCardDetailUI> {

    public interface PointCardDetailUI extends AppUI {
        void showPointBalanceList(ArrayList<PointBalanceFlowResponse.BalanceFlowBean> data);

        void loadMoreComplete();

        void loadMoreFailed();

        void loadEnd();
    }

    /**
     * Grows across pages and is passed whole to the UI each time, so the UI always gets every
     * entry loaded so far.
     */
    private final ArrayList<PointBalanceFlowResponse.BalanceFlowBean> list = new ArrayList<>();

    @Override
    public void onUIReady(BaseCoreActivity activity, PointCardDetailUI ui) {
        super.onUIReady(activity, ui);
        getPointCardDetailList(false);
    }

    public void getPointCardDetailList(final boolean isLoadMore) {
        // An empty fromId asks for the first page; it is also sent for a load-more while nothing
        // is held yet.
        String fromId = isLoadMore && !list.isEmpty() ? list.get(list.size() - 1).id : "";
        PointCardApi.requestBalanceFlow(fromId, UISafeKeeper.guard(getUI(), new SimpleResponseListener<PointBalanceFlowResponse>() {
            @Override
            public void onSuccess(PointBalanceFlowResponse response) {
                if (CodeUtils.isSuccess(response, true) && response.array != null) {
                    if (!isLoadMore) {
                        // Cleared only after a first-page response succeeds, so a failed refresh
                        // keeps the old entries on screen.
                        list.clear();
                    }
                    list.addAll(response.array);
                    getUI().showPointBalanceList(list);
                    // A page shorter than PAGE_SIZE ends paging. A full page allows one more
                    // request, even if it was the last page; that request then comes back short or
                    // empty.
                    if (response.array.size() < PointCardApi.PAGE_SIZE) {
                        getUI().loadEnd();
                    } else {
                        getUI().loadMoreComplete();
                    }
                } else {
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
