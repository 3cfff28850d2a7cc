/*
 * Loads the open exchange orders for the current filter and loads them again after a single cancel
 * or a cancel-all. Filter and cancel-all requests come as EventBus events. The presenter receives
 * them only between onResume and onPause, and acts on them only while its page is visible. The
 * first load uses a default OrderFilterEvent.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.event.OrderFilterEvent;
import io.bhex.app.event.RevokeOrderEvent;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.trade.TradeApi;
import io.bhex.sdk.trade.bean.OpenOrderRequest;
import io.bhex.sdk.trade.bean.OpenOrderResponse;
import io.bhex.sdk.trade.bean.OrderBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 全部交易对的当前委托: 按收到的筛选条件请求, 撤单和全部撤单之后重新请求.
 */
public class CurrentEntrustFragmentPresenter extends BaseFragmentPresenter<CurrentEntrustFragmentPresenter.CurrentEntrustOrderUI> {

    public interface CurrentEntrustOrderUI extends AppUI {
        void showOrders(List<OrderBean> orders);
    }

    /**
     * Starts as a default event so the first request works before any filter arrives; each
     * accepted event replaces it whole.
     */
    private OrderFilterEvent currentFilter = new OrderFilterEvent();
    /**
     * Set by onVisibleChanged and false until its first call, so events that come before then are
     * ignored.
     */
    private boolean isVisible;

    @Override
    public void onUIReady(BaseCoreActivity activity, CurrentEntrustOrderUI ui) {
        super.onUIReady(activity, ui);
        getCurrentEntrustOrders();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so the presenter is never registered twice; events
        // posted while it is paused are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        this.isVisible = isVisible;
    }

    /** 只有显示着的一页响应筛选 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderFilterEvent orderFilterEvent) {
        if (isVisible) {
            // The filter is stored before the reload, so later reloads after a cancel keep using
            // it.
            currentFilter = orderFilterEvent;
            getCurrentEntrustOrders();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RevokeOrderEvent revokeOrderEvent) {
        if (isVisible) {
            revokeAllOrders();
        }
    }

    public void getCurrentEntrustOrders() {
        // With no connection, no request is made and the orders shown stay as they were.
        if (!NetWorkStatus.isConnected(getActivity())) {
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.hint_network_not_connect));
            return;
        }
        OpenOrderRequest request = new OpenOrderRequest();
        // Only these four fields of the filter go into the request.
        request.baseToken = currentFilter.baseToken;
        request.quoteToken = currentFilter.quoteToken;
        request.orderStatus = currentFilter.orderStatus;
        request.priceMode = currentFilter.priceMode;
        TradeApi.RequestOpenOrders(request, new SimpleResponseListener<OpenOrderResponse>() {
            @Override
            public void onSuccess(OpenOrderResponse response) {
                super.onSuccess(response);
                // This listener is not guarded, so isAlive keeps a reply from reaching a closed
                // screen.
                if (getUI().isAlive() && CodeUtils.isSuccess(response, true)) {
                    getUI().showOrders(response.getArray());
                }
            }
        });
    }

    public void cancelOrder(String orderId) {
        TradeApi.RequestCancelOrder(orderId, new SimpleResponseListener<OrderBean>() {
            @Override
            public void onSuccess(OrderBean bean) {
                super.onSuccess(bean);
                if (CodeUtils.isSuccess(bean, true)) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_revoke_success));
                    getCurrentEntrustOrders();
                }
            }

            // Any failure of the cancel request shows the failure toast and does not reload the
            // list.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showShort(getActivity(), getString(R.string.string_revoke_failed));
            }
        });
    }

    /** 撤销全部交易对的当前委托 */
    public void revokeAllOrders() {
        // After a success code the list is fetched again, not emptied locally, so any order the
        // server did not cancel stays visible.
        TradeApi.RequestCancelAllOrder("", new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onSuccess(ResultResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_submit_revoke_all_orders));
                    getCurrentEntrustOrders();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showShort(getActivity(), getString(R.string.string_revoke_failed));
            }
        });
    }
}
