/*
 * Loads the option trade history in pages for a refreshable list. A refresh requests from an empty
 * id and replaces the list; a load-more passes the trade id of the last shown deal and appends the
 * reply. A page shorter than PAGE_LIMIT marks the end, and a full page allows another load. A
 * reply that is unsuccessful or has no array is reported as a failed load.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.BaseListFreshPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.trade.OptionApi;
import io.bhex.sdk.trade.TradeApi;
import io.bhex.sdk.trade.bean.OrderDealDetailResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 期权的成交记录, 一页一页请求: 已显示的最后一笔成交的id是下一页的起点.
 */
public class OptionHistoryDealRecordFragmentPresenter extends BaseListFreshPresenter<OptionHistoryDealRecordFragmentPresenter.OptionHistoryDealRecordUI> {

    public interface OptionHistoryDealRecordUI extends BaseListFreshUI {
        void showDeals(List<OrderDealDetailResponse.DealOrderBean> deals);
    }

    private List<OrderDealDetailResponse.DealOrderBean> currentDeals = new ArrayList<>();

    @Override
    public void getData(final boolean isLoadMore) {
        // A load-more with nothing shown yet falls back to the first page, the same as a refresh.
        String fromTradeId = isLoadMore && !currentDeals.isEmpty() ? currentDeals.get(currentDeals.size() - 1).getTradeId() : "";
        OptionApi.RequestOptionDealOrders(fromTradeId, new SimpleResponseListener<OrderDealDetailResponse>() {
            @Override
            public void onSuccess(OrderDealDetailResponse response) {
                super.onSuccess(response);
                if (!getUI().isAlive()) {
                    return;
                }
                if (CodeUtils.isSuccess(response, true) && response.getArray() != null) {
                    if (!isLoadMore) {
                        currentDeals = new ArrayList<>();
                    }
                    currentDeals.addAll(response.getArray());
                    getUI().showDeals(currentDeals);
                    // A full page cannot tell whether more rows exist, so it allows one more load;
                    // that load may come back short or empty and then ends the list.
                    if (response.getArray().size() < Integer.parseInt(TradeApi.PAGE_LIMIT)) {
                        getUI().loadEnd();
                    } else {
                        getUI().loadMoreComplete();
                    }
                } else {
                    getUI().loadMoreFailed();
                }
            }
        });
    }
}
