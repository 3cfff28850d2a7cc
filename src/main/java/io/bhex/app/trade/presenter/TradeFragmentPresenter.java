/*
 * Loads and keeps current the logged-in user's open orders, paged order history and token balances
 * for the symbol the UI reports, and sends requests to create and cancel orders. Every method
 * sends one asynchronous request or subscription and delivers its result through the UI callbacks.
 * The inherited currentOrders list is replaced by getCurrentEntrustOrders and then edited in place
 * by the pushes that subSymbolOrder receives. historyOrders and the paging cursor mPageId are kept
 * between calls to getHistoryEntrustOrders. After a create or cancel succeeds,
 * refreshCurrentOrders is called so the open-order list is loaded again.
 */
package io.bhex.app.trade.presenter;

import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.TradeApi;
import io.bhex.sdk.trade.bean.AssetDataResponse;
import io.bhex.sdk.trade.bean.AssetListResponse;
import io.bhex.sdk.trade.bean.CreateOrderRequest;
import io.bhex.sdk.trade.bean.OpenOrderResponse;
import io.bhex.sdk.trade.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

public class TradeFragmentPresenter extends BaseTradeFragmentPresenter<TradeFragmentPresenter.TradeFragmentUI> {
    private static final String LOGTAG = "TradeFragmentPresenter";

    public interface TradeFragmentUI extends BaseTradeFragmentUI {

    }

    @Override
    protected void getCurrentEntrustOrders() {
        // With no logged-in user no request is sent, and the open-order list on screen stays as it
        // was.
        if (!UserInfo.isLogin()) {
            return;
        }
        TradeApi.RequestSymbolOpenOrder(getUI().getSymbols(), new SimpleResponseListener<OpenOrderResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(OpenOrderResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    // The server's list replaces the shared currentOrders reference, and later
                    // pushes in subSymbolOrder merge into this list.
                    currentOrders = response.getArray();
                    // A response with no array leaves the orders already shown unchanged.
                    if (currentOrders != null) {
                        getUI().showOpenOrders(currentOrders);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    public void getHistoryEntrustOrders(boolean more) {
        if (!UserInfo.isLogin()) {
            return;
        }
        // For a load-more request, the cursor is the order id of the last history order already
        // loaded. For example, after 20 orders it is the 20th order's id. If nothing is loaded
        // yet, mPageId keeps its previous value.
        if (more) {
            if (historyOrders != null && !historyOrders.isEmpty()) {
                mPageId = historyOrders.get(historyOrders.size() - 1).getOrderId();
            }
        } else {
            // A refresh clears the cursor, so the first page is requested.
            mPageId = "";
        }

        String pageId = "";
        // An empty page id is sent for a refresh or when there is no cursor.
        if (more && !TextUtils.isEmpty(mPageId)) {
            pageId = mPageId;
        }
        TradeApi.RequestSymbolHistoryEntrustOrders(getUI().getSymbols(), pageId, new SimpleResponseListener<OpenOrderResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Only load-more calls close the load-more indicator when the request finishes,
                // whatever the outcome.
                if (more) {
                    getUI().loadMoreComplete();
                }
            }

            @Override
            public void onSuccess(OpenOrderResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    List<OrderBean> orders = response.getArray();
                    if (orders != null) {
                        if(more){
                            if(orders != null){
                                // Loading more appends the new page to the orders already held.
                                historyOrders.addAll(orders);
                            }
                        }else{
                            if(orders != null){
                                // A refresh swaps in the returned list as the new history.
                                historyOrders.clear();
                                historyOrders = orders;
                            }
                        }
                        getUI().showHistoryOrders(historyOrders);
                        // A page shorter than 20 is taken as the last one. For example, 15 orders
                        // call loadEnd and exactly 20 call loadMoreComplete, so a later call that
                        // gets 0 orders ends paging.
                        if(orders.size() < 20){
                            getUI().loadEnd();
                        }else{
                            getUI().loadMoreComplete();
                        }
                    }else{
                        // A success with no array only closes the indicator and leaves the history
                        // unchanged.
                        getUI().loadMoreComplete();
                    }
                } else {
                    // A failure code reports loadMoreFailed for a refresh as well as for
                    // load-more.
                    getUI().loadMoreFailed();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A network error is shown in the UI only for load-more calls.
                if (more) {
                    getUI().loadMoreFailed();
                }
            }
        });
    }

    //资产变化订阅
    @Override
    protected synchronized void getAssetList(final String token) {
        if (!UserInfo.isLogin()) {
            return;
        }
        // Subscribes to balance pushes for this token. Each push shows the token's free amount.
        // The method is synchronized on the presenter.
        TradeApi.SubTokenBalanceChange(token, new SimpleResponseListener<AssetListResponse.BalanceBean>() {
            @Override
            public void onSuccess(AssetListResponse.BalanceBean result) {
                super.onSuccess(result);
                // Pushes can arrive after the UI is gone, so these are dropped.
                if (getUI() == null || (!getUI().isAlive())) {
                    return;
                }
                // A null push makes no update.
                if (result != null) {
                    if (result != null) {
                        getUI().updateAssettByToken(token, result.getFree());
                    } else {
                        getUI().updateAssettByToken(token, "0");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    protected synchronized void subSymbolOrder() {
        if (!UserInfo.isLogin()) {
            return;
        }
        // Subscribes to order-change pushes for the current symbol and merges each pushed batch
        // into currentOrders.
        TradeApi.SubSymbolOrderChange(getUI().getSymbols(),new SimpleResponseListener<OpenOrderResponse>(){

            @Override
            public void onSuccess(OpenOrderResponse result) {
                super.onSuccess(result);
                if(CodeUtils.isSuccess(result,true)){
                    List<OrderBean> orderChangeList = result.getArray();
                    boolean isRefresh = false;
                    if(orderChangeList != null && orderChangeList.size() > 0){
                        if (currentOrders == null) {
                            currentOrders = new ArrayList<>();
                        }
                        // Walks the batch from last to first, so new orders put at index 0 end up
                        // in batch order. For example, new orders A then B: B is inserted first,
                        // then A in front of it, giving [A, B].
                        for (int i = orderChangeList.size() - 1; i >= 0 ; i--) {
                            boolean hasOrder = false;
                            OrderBean orderBean = orderChangeList.get(i);
                            for (int j = 0; j < currentOrders.size(); j++) {
                                // A pushed order matches a held order by order id, ignoring case.
                                // The held entry is removed. It is put back at the same index only
                                // if the order is for the current symbol and its status is neither
                                // CANCELED nor FILLED. A filled, cancelled or status-less order
                                // therefore drops out.
                                if(orderBean.getOrderId().equalsIgnoreCase(currentOrders.get(j).getOrderId())){
                                    currentOrders.remove(j);
                                    if(getUI().getSymbols().equals(orderBean.getSymbolId()) && orderBean.getStatus() != null){
                                        if(!(orderBean.getStatus().equalsIgnoreCase("CANCELED")
                                                || orderBean.getStatus().equalsIgnoreCase("FILLED"))){
                                            currentOrders.add(j,orderBean);
                                        }
                                    }
                                    hasOrder = true;
                                    break;
                                }
                            }
                            // An order not yet held is added at the top only if it is for the
                            // current symbol and has a status that is neither CANCELED nor FILLED.
                            if(getUI().getSymbols().equals(orderBean.getSymbolId()) &&
                                    (!hasOrder)){
                                if(orderBean.getStatus() != null){
                                    if(!(orderBean.getStatus().equalsIgnoreCase("CANCELED")
                                            || orderBean.getStatus().equalsIgnoreCase("FILLED"))){
                                        currentOrders.add(0,orderBean);
                                    }
                                }
                            }
                            // Set for every pushed entry, so any non-empty batch redraws the list,
                            // even if the list did not change.
                            isRefresh = true;
                        }
                        if(currentOrders != null && isRefresh){
                            getUI().showOpenOrders(currentOrders);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void getAsset(final String tokenId) {
        if (!UserInfo.isLogin()) {
            return;
        }
        // A one-off balance query for one token. The free amount of the first array entry is
        // shown.
        AssetApi.RequestTokenIdAsset(tokenId, new SimpleResponseListener<AssetDataResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(AssetDataResponse response) {
                super.onSuccess(response);
                // A response that arrives after the UI is gone is ignored.
                if (getUI() == null || !getUI().isAlive()) {
                    return;
                }
                if (CodeUtils.isSuccess(response, true)) {
                    List<AssetDataResponse.ArrayBean> beans = response.getArray();
                    // An empty or missing array leaves the shown balance unchanged.
                    if (beans != null && beans.size() > 0) {
                        AssetDataResponse.ArrayBean arrayBean = beans.get(0);
                        if(arrayBean != null){
                            getUI().updateAssettByToken(tokenId,arrayBean.getFree());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    public void createOrder(boolean isBuyMode,
                               boolean isLimitPrice,
                               String exchangeId,
                               String symbol,
                               String price,
                               String amount) {
        // The request is built straight from the arguments. Unlike most methods here, there is no
        // login check before sending.
        CreateOrderRequest request = new CreateOrderRequest();
        request.exchangeId = exchangeId;
        request.symbol = symbol;
        request.isBuyMode = isBuyMode;
        request.isLimitedPrice = isLimitPrice;
        request.price = price;
        request.amount = amount;
        TradeApi.RequestCreateOrder(request, new SimpleResponseListener<OrderBean>() {
            @Override
            public void onBefore() {
                super.onBefore();
                // The progress dialog opens before the request and closes in onFinish.
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(OrderBean orderBean) {
                super.onSuccess(orderBean);
                if(CodeUtils.isSuccess(orderBean,true)){
                    // On success the UI shows a toast and is told about the new order, and then
                    // the open orders are loaded again.
                    ToastUtils.showShort(getActivity(), getString(R.string.string_create_order_success));
                    getUI().createOrderSuccess();
                    refreshCurrentOrders();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The failure toast is shown only from the error callback.
                ToastUtils.showShort(getActivity(), getString(R.string.string_create_order_failed));
            }
        });
    }

    @Override
    public void revokeAllOrders() {
        if (!UserInfo.isLogin()) {
            return;
        }
        // Cancels all orders for the symbol the UI currently shows.
        TradeApi.RequestCancelAllOrder(getUI().getSymbols(), new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(ResultResponse resultResponse) {
                super.onSuccess(resultResponse);
                if(CodeUtils.isSuccess(resultResponse,true)){
                    // Logs the success flag of the cancel-all response.
                    DebugLog.w("Order", "撤单：" + resultResponse.isSuccess());
                    ToastUtils.showShort(getActivity(), getString(R.string.string_submit_revoke_all_orders));
                    // The open-order list is loaded again so the cancelled orders leave it.
                    refreshCurrentOrders();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showShort(getActivity(), getString(R.string.string_revoke_failed));
            }
        });
    }

    @Override
    public void cancelOrder(String orderId) {
        // Cancels one order by its id, with no login check and no symbol filter.
        TradeApi.RequestCancelOrder(orderId, new SimpleResponseListener<OrderBean>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(OrderBean bean) {
                super.onSuccess(bean);
                if(CodeUtils.isSuccess(bean,true)){
                    ToastUtils.showShort(getActivity(), getString(R.string.string_revoke_success));
                    // After a successful cancel, the open orders are loaded again.
                    refreshCurrentOrders();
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
