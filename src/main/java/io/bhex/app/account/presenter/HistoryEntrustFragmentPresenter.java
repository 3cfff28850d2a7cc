/*
 * Loads history orders page by page for a fragment, keeping the loaded orders in currentOrders and
 * the active filter in currentFilter. onUIReady loads the first page, and loadMore fetches the
 * next one, using the id of the last loaded order as the cursor. While registered, between
 * onResume and onPause, an OrderFilterEvent replaces the filter, empties the list and reloads page
 * one, but only while the fragment is visible. A page with fewer than 20 orders tells the UI that
 * there is nothing more to load.
 */
package io.bhex.app.account.presenter;

import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.event.OrderFilterEvent;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.trade.TradeApi;
import io.bhex.sdk.trade.bean.OpenOrderRequest;
import io.bhex.sdk.trade.bean.OpenOrderResponse;
import io.bhex.sdk.trade.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryEntrustFragmentPresenter extends BaseFragmentPresenter<HistoryEntrustFragmentPresenter.HistoryEntrustOrderUI> {

    public interface HistoryEntrustOrderUI extends AppUI {
        void showOrders(List<OrderBean> orders);
        void loadMoreFailed();
        void loadMoreComplete();
        void loadEnd();
    }

    /**
     * Grows as pages are appended; a first-page load replaces it with the response's own list, and
     * its last element supplies the next cursor.
     */
    private List<OrderBean> currentOrders = new ArrayList<>();
    private List<OrderBean> filterOrders = new ArrayList<>();
    /**
     * Empty means no cursor, which gives a first-page request.
     */
    private String orderPageId = "";

    /**
     * Every request copies its four fields, so later pages keep to the filter that loaded page
     * one.
     */
    private OrderFilterEvent currentFilter = new OrderFilterEvent();

    public void loadMore(){
        getHistoryEntrustOrders(true);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, HistoryEntrustOrderUI ui) {
        super.onUIReady(activity, ui);
        getHistoryEntrustOrders(false);
    }

    @Override
    public void onResume() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderFilterEvent orderFilterEvent) {
        // Events that arrive while the fragment is hidden are dropped, not kept for later.
        if(isVisible) {
            filterOrder(orderFilterEvent);
        }
    }

    /**
     * Set only by onVisibleChanged, so it stays false until the first visibility change.
     */
    private boolean isVisible;

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        this.isVisible = isVisible;
    }

    /**
     * Resets the cursor and shows an empty list at once, so rows from the old filter vanish before
     * the new first page arrives.
     */
    private void filterOrder(OrderFilterEvent orderFilterEvent) {
        currentFilter = orderFilterEvent;
        orderPageId = "";
        if(!currentOrders.isEmpty()) {
            currentOrders.clear();
            getUI().showOrders(currentOrders);
        }

        getHistoryEntrustOrders(false);
    }

    private boolean isMatchOrder(OrderBean orderBean, OrderFilterEvent orderFilterEvent){
        if(!TextUtils.isEmpty(orderFilterEvent.baseToken)){
            if(!(orderBean.getBaseTokenName().equalsIgnoreCase(orderFilterEvent.baseToken))){
                return false;
            }
        }

        if(!TextUtils.isEmpty(orderFilterEvent.quoteToken)){
            if(!(orderBean.getQuoteTokenName().equalsIgnoreCase(orderFilterEvent.quoteToken))){
                return false;
            }
        }

        if(!TextUtils.isEmpty(orderFilterEvent.orderStatus)){
            if(!(orderBean.getSide().equalsIgnoreCase(orderFilterEvent.orderStatus))){
                return false;
            }
        }

        if(!TextUtils.isEmpty(orderFilterEvent.priceMode)){
            if(!(orderBean.getType().equalsIgnoreCase(orderFilterEvent.priceMode))){
                return false;
            }
        }

        return true;
    }

    public void getHistoryEntrustOrders(boolean isLoadMore) {
        if (!NetWorkStatus.isConnected(getActivity())) {
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.hint_network_not_connect));
            return;
        }

        // Example: with 20 orders loaded, the next request carries the id of the 20th; if nothing
        // is loaded, orderPageId keeps its previous value.
        if(isLoadMore){
            if(currentOrders != null && !currentOrders.isEmpty()) {
                orderPageId = currentOrders.get(currentOrders.size() - 1).getOrderId();
            }
        }

        OpenOrderRequest request = new OpenOrderRequest();
        request.baseToken = currentFilter.baseToken;
        request.quoteToken = currentFilter.quoteToken;
        request.orderStatus = currentFilter.orderStatus;
        request.priceMode = currentFilter.priceMode;
        // A first-page load never sends a cursor, even when orderPageId still holds one.
        if(isLoadMore && !TextUtils.isEmpty(orderPageId)){
            request.orderPageId = orderPageId;
        }

        TradeApi.RequestHistoryEntrustOrders(request, new SimpleResponseListener<OpenOrderResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Called for every outcome, errors included, so the load-more indicator always
                // stops.
                getUI().loadMoreComplete();
            }

            @Override
            public void onSuccess(OpenOrderResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    List<OrderBean> orders  = response.getArray();
                    if(orders != null) {
                        // Load-more appends the page; a first-page load swaps in the new list.
                        if(isLoadMore) {
                            if(orders != null) {
                                currentOrders.addAll(orders);
                            }
                        } else {
                            if(orders != null) {
                                currentOrders.clear();
                                currentOrders = orders;
                            }
                        }
                        getUI().showOrders(currentOrders);

                        // A page size of 20 is assumed: 20 orders means more may follow, while 13
                        // means the end has been reached.
                        if(orders.size() < 20){
                            getUI().loadEnd();
                        } else {
                            getUI().loadMoreComplete();
                        }
                    } else {
                        // A missing array ends the load without marking the end.
                        getUI().loadMoreComplete();
                    }
                } else {
                    // A response without a success code marks the load as failed so the UI can
                    // offer a retry.
                    getUI().loadMoreFailed();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
