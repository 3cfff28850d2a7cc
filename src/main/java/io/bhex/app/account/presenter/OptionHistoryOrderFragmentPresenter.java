/*
 * Pages through past option orders for a refreshable list, using the id of the last shown order as
 * the start of the next page. A refresh sends an empty id and replaces currentOrders, while a
 * load-more appends. The whole accumulated list is handed to showOrders each time. Fewer rows than
 * PAGE_LIMIT end the list.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.BaseListFreshPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.trade.OptionApi;
import io.bhex.sdk.trade.TradeApi;
import io.bhex.sdk.trade.bean.OpenOrderResponse;
import io.bhex.sdk.trade.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 期权的历史委托, 一页一页请求: 已显示的最后一单的id是下一页的起点.
 */
public class OptionHistoryOrderFragmentPresenter extends BaseListFreshPresenter<OptionHistoryOrderFragmentPresenter.OptionHistoryOrderUI> {

    public interface OptionHistoryOrderUI extends BaseListFreshUI {
        void showOrders(List<OrderBean> orders);
    }

    private List<OrderBean> currentOrders = new ArrayList<>();

    @Override
    public void getData(final boolean isLoadMore) {
        String fromOrderId = isLoadMore && !currentOrders.isEmpty() ? currentOrders.get(currentOrders.size() - 1).getOrderId() : "";
        OptionApi.RequestOptionHistoryEntrustOrders(fromOrderId, new SimpleResponseListener<OpenOrderResponse>() {
            @Override
            public void onSuccess(OpenOrderResponse response) {
                super.onSuccess(response);
                // The reply is dropped when the screen is gone.
                if (!getUI().isAlive()) {
                    return;
                }
                if (CodeUtils.isSuccess(response, true) && response.getArray() != null) {
                    if (!isLoadMore) {
                        // A new list, not clear(), so the list passed to showOrders earlier is
                        // left unchanged.
                        currentOrders = new ArrayList<>();
                    }
                    currentOrders.addAll(response.getArray());
                    getUI().showOrders(currentOrders);
                    if (response.getArray().size() < Integer.parseInt(TradeApi.PAGE_LIMIT)) {
                        getUI().loadEnd();
                    } else {
                        getUI().loadMoreComplete();
                    }
                } else {
                    // Reached for an unsuccessful reply or one without an array. A refresh that
                    // fails this way also reports through loadMoreFailed.
                    getUI().loadMoreFailed();
                }
            }
        });
    }
}
