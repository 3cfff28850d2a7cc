/*
 * Shows one order and the trades that filled it. onUIReady reads the order from the launching
 * intent, shows it as the header and loads the first page of trades. loadMore and getDealDetail
 * then page onward from the last shown trade id. Without an order nothing is requested, and
 * without a network connection a toast is shown instead of the request. Each reply replaces or
 * extends currentDeals and reports end of list, more to load, or failure to the UI.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.trade.TradeApi;
import io.bhex.sdk.trade.bean.OrderBean;
import io.bhex.sdk.trade.bean.OrderDealDetailResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 委托详情: 页面带来的委托(IntentUtils.goOrderDetail)显示在头部, 它的成交明细一页一页请求.
 */
public class OrderDetailPresenter extends BasePresenter<OrderDetailPresenter.OrderDetailUI> {

    public interface OrderDetailUI extends AppUI {
        void showHeaderOrders(OrderBean orderBean);

        void loadMoreFailed();

        void loadMoreComplete();

        void loadEnd();

        void showOrders(List<OrderDealDetailResponse.DealOrderBean> orderDealDetailList);
    }

    /**
     * Set once from the intent. A null value leaves the screen with no header and makes every
     * getDealDetail call return at once.
     */
    private OrderBean orderBean;
    /** 已显示的成交, 最后一笔的id是下一页的起点 */
    private List<OrderDealDetailResponse.DealOrderBean> currentDeals = new ArrayList<>();

    @Override
    public void onUIReady(BaseCoreActivity activity, OrderDetailUI ui) {
        super.onUIReady(activity, ui);
        orderBean = (OrderBean) activity.getIntent().getSerializableExtra(IntentUtils.ORDER);
        if (orderBean != null) {
            ui.showHeaderOrders(orderBean);
            getDealDetail(false);
        }
    }

    public void loadMore() {
        getDealDetail(true);
    }

    /**
     * isLoadMore时从已显示的最后一笔成交之后取一页, 否则取第一页.
     */
    public void getDealDetail(final boolean isLoadMore) {
        if (orderBean == null) {
            return;
        }
        // Checked before the request, so an offline load shows a toast and leaves the list and the
        // load-more state untouched.
        if (!NetWorkStatus.isConnected(getActivity())) {
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.hint_network_not_connect));
            return;
        }
        String fromTradeId = "";
        if (isLoadMore && !currentDeals.isEmpty()) {
            fromTradeId = currentDeals.get(currentDeals.size() - 1).getTradeId();
        }
        // The order id limits the trades to this order; an empty fromTradeId asks for the first
        // page.
        TradeApi.RequestOrderDealDetail(orderBean.getOrderId(), fromTradeId, new SimpleResponseListener<OrderDealDetailResponse>() {
            @Override
            public void onSuccess(OrderDealDetailResponse response) {
                super.onSuccess(response);
                if (!getUI().isAlive()) {
                    return;
                }
                if (CodeUtils.isSuccess(response, true) && response.getArray() != null) {
                    List<OrderDealDetailResponse.DealOrderBean> deals = response.getArray();
                    if (!isLoadMore) {
                        // A refresh starts a new list instead of clearing the old one, so the list
                        // the UI received before stays as it was.
                        currentDeals = new ArrayList<>();
                    }
                    currentDeals.addAll(deals);
                    getUI().showOrders(currentDeals);
                    // 不足一页即已取完
                    if (deals.size() < Integer.parseInt(TradeApi.PAGE_LIMIT)) {
                        getUI().loadEnd();
                    } else {
                        getUI().loadMoreComplete();
                    }
                } else {
                    // An unsuccessful code or a missing array counts as a failed load, the same as
                    // an error in onError.
                    getUI().loadMoreFailed();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (getUI().isAlive()) {
                    // Skipped when the screen is gone, as in onSuccess.
                    getUI().loadMoreFailed();
                }
            }
        });
    }
}
