/*
 * Pages through the user's delivered option records. onUIReady loads the first page, and loadMore
 * asks for the records that follow the last one held, using that record's id as the cursor. A
 * successful reply is appended to deliveries, or replaces it on a first-page load, and the whole
 * list goes to the UI. A reply shorter than 20 records tells the UI the list has ended, and a
 * failed load-more tells the UI to stop loading.
 */
package io.bhex.app.trade.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.trade.OptionApi;
import io.bhex.sdk.trade.bean.OptionHistoryResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The delivered options, newest first, a page at a time: the first page when the screen opens or
 * is pulled, the page before the last record held on load-more.
 */
public class HistoryOptionDeliveryPresenter extends BasePresenter<HistoryOptionDeliveryPresenter.HistoryOptionDeliveryUI> {

    public interface HistoryOptionDeliveryUI extends AppUI {
        void showOptions(List<OptionHistoryResponse.OptionHistoryBean> datas);

        void loadMoreComplete();

        void loadMoreFailed();

        void loadEnd();
    }

    private List<OptionHistoryResponse.OptionHistoryBean> deliveries = new ArrayList<>();

    @Override
    public void onUIReady(BaseCoreActivity activity, HistoryOptionDeliveryUI ui) {
        super.onUIReady(activity, ui);
        getHistoryEntrustOrders(false);
    }

    public void loadMore() {
        getHistoryEntrustOrders(true);
    }

    public void getHistoryEntrustOrders(final boolean more) {
        // An empty fromId asks for the first page. A load-more with nothing held yet also sends an
        // empty id, but its reply is still appended, which matches a first load because the list
        // is empty.
        String fromId = more && !deliveries.isEmpty() ? deliveries.get(deliveries.size() - 1).id : "";
        OptionApi.RequestOptionHistory(fromId, new SimpleResponseListener<OptionHistoryResponse>() {
            @Override
            public void onSuccess(OptionHistoryResponse response) {
                super.onSuccess(response);
                // The reply can arrive after the screen has closed, so nothing is touched on a
                // dead UI.
                if (getUI() == null || !getUI().isAlive()) {
                    return;
                }
                if (CodeUtils.isSuccess(response, true) && response.array != null) {
                    if (!more) {
                        // A new list is made instead of clearing the old one, so the list last
                        // passed to showOptions is left as it was.
                        deliveries = new ArrayList<>();
                    }
                    deliveries.addAll(response.array);
                    getUI().showOptions(deliveries);
                    // Twenty is taken as the page size. A full page of 20 means more may follow,
                    // while 19 or fewer ends the list.
                    if (response.array.size() < 20) {
                        getUI().loadEnd();
                    } else {
                        getUI().loadMoreComplete();
                    }
                } else if (more) {
                    getUI().loadMoreFailed();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (more && getUI() != null && getUI().isAlive()) {
                    getUI().loadMoreFailed();
                }
            }
        });
    }
}
