/*
 * Cursor-paged order list: it keeps every loaded order in one list, asks for the page after the
 * last kept id, and tells the UI whether more pages may exist.
 */
package io.bhex.app.finance.presenter;

import io.bhex.app.base.BaseListFreshPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.finance.FinanceApi;
import io.bhex.sdk.finance.bean.FinanceOrderListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 币多多订单: 每页20条, 下一页从上一页最后一条记录的id开始(FinanceApi.getFinanceOrderList)
 */
public class CoinPlusOrdersPresenter extends BaseListFreshPresenter<CoinPlusOrdersPresenter.CoinPlusOrdersUI> {

    private static final int PAGE_SIZE = 20;

    public interface CoinPlusOrdersUI extends BaseListFreshPresenter.BaseListFreshUI {
        void showOrders(List<FinanceOrderListResponse.FinanceOrderBean> list);
    }

    private final List<FinanceOrderListResponse.FinanceOrderBean> orders = new ArrayList<>();

    @Override
    public void getData(final boolean isLoadMore) {
        // A reload, or a load-more with no orders yet, sends an empty id, which requests the first
        // page.
        String fromId = isLoadMore && !orders.isEmpty() ? orders.get(orders.size() - 1).id : "";
        FinanceApi.getFinanceOrderList(fromId, new SimpleResponseListener<FinanceOrderListResponse>() {
            @Override
            public void onSuccess(FinanceOrderListResponse response) {
                super.onSuccess(response);
                if (!getUI().isAlive()) {
                    return;
                }
                if (!CodeUtils.isSuccess(response, true) || response.array == null) {
                    getUI().loadMoreFailed();
                    return;
                }
                // The list is cleared only after a successful reload, so a failed refresh keeps
                // the old orders.
                if (!isLoadMore) {
                    orders.clear();
                }
                orders.addAll(response.array);
                // A copy is passed so the UI never holds the presenter's own list.
                getUI().showOrders(new ArrayList<>(orders));
                // A short page ends paging: 20 orders keep load-more on, 7 orders call loadEnd. An
                // exactly full last page needs one more empty reply before loadEnd.
                if (response.array.size() < PAGE_SIZE) {
                    getUI().loadEnd();
                } else {
                    getUI().loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                if (getUI().isAlive()) {
                    getUI().loadMoreFailed();
                }
            }
        });
    }
}
