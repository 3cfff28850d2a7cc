/*
 * Pages through the user's own option delivery records. Each refresh asks from an empty id and
 * starts a new list. Each load-more asks from the id of the last record shown and appends, so the
 * list grows in the order the server returns. The size of the reply against PAGE_LIMIT decides
 * between end of list and more to load.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.BaseListFreshPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.trade.OptionApi;
import io.bhex.sdk.trade.TradeApi;
import io.bhex.sdk.trade.bean.OptionHistoryResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 自己的期权交割记录, 一页一页请求: 已显示的最后一条的id是下一页的起点.
 */
public class OptionHistoryDeliverRecordFragmentPresenter extends BaseListFreshPresenter<OptionHistoryDeliverRecordFragmentPresenter.OptionHistoryDeliverRecordUI> {

    public interface OptionHistoryDeliverRecordUI extends BaseListFreshUI {
        void showDeliveries(List<OptionHistoryResponse.OptionHistoryBean> deliveries);
    }

    private List<OptionHistoryResponse.OptionHistoryBean> currentDeliveries = new ArrayList<>();

    @Override
    public void getData(final boolean isLoadMore) {
        // If load-more runs before any record is shown, the empty id makes it fetch the first
        // page. Since isLoadMore stays true, the result is appended to the empty list.
        String fromId = isLoadMore && !currentDeliveries.isEmpty() ? currentDeliveries.get(currentDeliveries.size() - 1).id : "";
        OptionApi.RequestOptionDeliveryRecords(fromId, new SimpleResponseListener<OptionHistoryResponse>() {
            @Override
            public void onSuccess(OptionHistoryResponse response) {
                super.onSuccess(response);
                // A reply that arrives after the screen closed is dropped before it touches the
                // list or the UI.
                if (!getUI().isAlive()) {
                    return;
                }
                if (CodeUtils.isSuccess(response, true) && response.array != null) {
                    if (!isLoadMore) {
                        currentDeliveries = new ArrayList<>();
                    }
                    currentDeliveries.addAll(response.array);
                    getUI().showDeliveries(currentDeliveries);
                    if (response.array.size() < Integer.parseInt(TradeApi.PAGE_LIMIT)) {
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
