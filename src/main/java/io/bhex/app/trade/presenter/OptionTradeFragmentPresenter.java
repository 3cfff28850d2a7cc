/*
 * Backs the option trade page using BaseTradeFragmentPresenter's flow, with the option endpoints
 * swapped in for open orders, order pushes, balances, placing and cancelling. The page's second
 * list is the holdings, so the history hook reloads them. The closable position of the current
 * option, found among them, is handed to the form as the base token's balance. The quote token's
 * balance comes from the option asset list or its balance push. Every refresh returns early when
 * logged out, and an order push or a placed order reloads both open orders and holdings so the
 * sell limit stays in step.
 */
package io.bhex.app.trade.presenter;

import io.bhex.app.R;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.trade.OptionApi;
import io.bhex.sdk.trade.bean.CreateOrderRequest;
import io.bhex.sdk.trade.bean.OpenOrderResponse;
import io.bhex.sdk.trade.bean.OptionAssetListResponse;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;
import io.bhex.sdk.trade.bean.OrderBean;

import java.util.List;

/**
 * The trade tab's option page: the option's open orders, the option account's holdings (the
 * option's closable contracts among them) and the balance of its quote token there; places and
 * cancels option orders and opens option trading. An order push reloads the open orders and the
 * holdings. The page's second list is the holdings, so getHistoryEntrustOrders loads them.
 */
public class OptionTradeFragmentPresenter extends BaseTradeFragmentPresenter<OptionTradeFragmentPresenter.OptionTradeFragmentUI> {

    public interface OptionTradeFragmentUI extends BaseTradeFragmentUI {

        void showHoldOrders(List<OptionHoldOrderResponse.OptionHoldOrderBean> holdOrders);

        /** Option trading is opened: the order waiting for it goes on. */
        void openOptionSuccess();
    }

    @Override
    protected void loadAccountData() {
        super.loadAccountData();
        // The base load runs first. Holdings follow only for a live, logged-in UI, because they
        // carry the position a sell may use.
        if (getUI() != null && getUI().isAlive() && UserInfo.isLogin()) {
            getHoldOrders();
        }
    }

    @Override
    protected void getCurrentEntrustOrders() {
        if (!UserInfo.isLogin()) {
            return;
        }
        // Only the current symbol's open orders are requested. currentOrders, held in the base
        // presenter, is replaced by each reply rather than merged.
        OptionApi.RequestOptionSymbolOpenOrder(getUI().getSymbols(), new SimpleResponseListener<OpenOrderResponse>() {
            @Override
            public void onSuccess(OpenOrderResponse response) {
                super.onSuccess(response);
                // A failed reply or one without an array keeps the orders already shown.
                if (getUI() != null && getUI().isAlive() && CodeUtils.isSuccess(response, true) && response.getArray() != null) {
                    currentOrders = response.getArray();
                    getUI().showOpenOrders(currentOrders);
                }
            }
        });
    }

    @Override
    public void getHistoryEntrustOrders(boolean more) {
        if (getUI() != null) {
            // Holdings come in one reply, so loadEnd is sent at once and the more flag is ignored.
            getUI().loadEnd();
        }
        getHoldOrders();
    }

    public void getHoldOrders() {
        if (!UserInfo.isLogin()) {
            return;
        }
        OptionApi.RequestOptionHoldOrders(new SimpleResponseListener<OptionHoldOrderResponse>() {
            @Override
            public void onSuccess(OptionHoldOrderResponse response) {
                super.onSuccess(response);
                if (getUI() != null && getUI().isAlive() && CodeUtils.isSuccess(response, true) && response.array != null) {
                    getUI().showHoldOrders(response.array);
                    // The option's contracts are a holding, not a balance: what may be sold is its
                    // closable position.
                    String closable = "0";
                    // The loop keeps the last match, compared without regard to case. For example,
                    // with holdings A (availPosition 3) and B (5) and current symbol "b", closable
                    // becomes "5". With no holding of the current option, it stays "0".
                    for (OptionHoldOrderResponse.OptionHoldOrderBean bean : response.array) {
                        if (bean.symbolId.equalsIgnoreCase(getUI().getSymbols())) {
                            closable = bean.availPosition;
                        }
                    }
                    // The base token may be unknown on first load. In that case the closable
                    // position is not pushed to the form.
                    if (getUI().getBaseToken() != null) {
                        getUI().updateAssettByToken(getUI().getBaseToken(), closable);
                    }
                }
            }
        });
    }

    /**
     * Returning early for the base token keeps a balance push from writing over the closable
     * position that getHoldOrders set for it.
     */
    @Override
    protected void getAssetList(final String token) {
        // The contracts' closable position comes with the holdings, reloaded on each order push.
        if (!UserInfo.isLogin() || token.equalsIgnoreCase(getUI().getBaseToken())) {
            return;
        }
        OptionApi.SubOptionTokenBalanceChange(token, new SimpleResponseListener<OptionAssetListResponse.OptionAssetBean>() {
            @Override
            public void onSuccess(OptionAssetListResponse.OptionAssetBean result) {
                super.onSuccess(result);
                if (getUI() == null || !getUI().isAlive()) {
                    return;
                }
                // A null push is shown as a zero balance.
                getUI().updateAssettByToken(token, result != null ? result.available : "0");
            }
        });
    }

    @Override
    protected void subSymbolOrder() {
        if (!UserInfo.isLogin()) {
            return;
        }
        OptionApi.SubOptionSymbolOrderChange(getUI().getSymbols(), new SimpleResponseListener<OpenOrderResponse>() {
            @Override
            public void onSuccess(OpenOrderResponse result) {
                super.onSuccess(result);
                // The pushed orders themselves are not used. Both lists are re-requested, since a
                // fill changes open orders and holdings together.
                if (getUI() != null && getUI().isAlive()) {
                    getCurrentEntrustOrders();
                    getHoldOrders();
                }
            }
        });
    }

    @Override
    protected void getAsset(final String tokenId) {
        if (!UserInfo.isLogin()) {
            return;
        }
        // For the base token the balance is the closable position, so the holdings are fetched
        // instead of the asset list.
        if (tokenId.equalsIgnoreCase(getUI().getBaseToken())) {
            getHoldOrders();
            return;
        }
        OptionApi.RequestOptionAssetList(new SimpleResponseListener<OptionAssetListResponse>() {
            @Override
            public void onSuccess(OptionAssetListResponse response) {
                super.onSuccess(response);
                if (getUI() == null || !getUI().isAlive() || !CodeUtils.isSuccess(response, true) || response.array == null) {
                    return;
                }
                String available = "0";
                // A token with no row in the option account keeps "0". If rows repeat, the last
                // one wins.
                for (OptionAssetListResponse.OptionAssetBean bean : response.array) {
                    if (tokenId.equalsIgnoreCase(bean.tokenId)) {
                        available = bean.available;
                    }
                }
                getUI().updateAssettByToken(tokenId, available);
            }
        });
    }

    /**
     * Opens option trading for the account. On success, the cached user info is marked and saved
     * so later orders skip the opening dialog, and then the UI resumes the waiting order. A failed
     * reply only dismisses the progress dialog.
     */
    public void openOption() {
        OptionApi.RequestOpenOption(new SimpleResponseListener<ResultResponse>() {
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
            public void onSuccess(ResultResponse response) {
                super.onSuccess(response);
                UserInfoBean userInfo = UserInfo.getUserInfo();
                if (CodeUtils.isSuccess(response, true) && userInfo != null) {
                    userInfo.setOpenOption(true);
                    UserInfo.saveUserInfo(userInfo);
                    getUI().openOptionSuccess();
                }
            }
        });
    }

    /**
     * Sends a new option order built from the form's values as given. onBefore and onFinish
     * bracket the request with the progress dialog.
     */
    @Override
    public void createOrder(boolean isBuyMode, boolean isLimitPrice, String exchangeId, String symbol,
                            String price, String amount) {
        CreateOrderRequest request = new CreateOrderRequest();
        request.exchangeId = exchangeId;
        request.symbol = symbol;
        request.isBuyMode = isBuyMode;
        request.isLimitedPrice = isLimitPrice;
        request.price = price;
        request.amount = amount;
        OptionApi.RequestCreateOptionOrder(request, new SimpleResponseListener<OrderBean>() {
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
            public void onSuccess(OrderBean orderBean) {
                super.onSuccess(orderBean);
                // Holdings are reloaded with the open orders, because a filled order changes the
                // closable position the sell form is limited to.
                if (CodeUtils.isSuccess(orderBean, true)) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_create_order_success));
                    getUI().createOrderSuccess();
                    refreshCurrentOrders();
                    getHoldOrders();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showShort(getActivity(), getString(R.string.string_create_order_failed));
            }
        });
    }

    @Override
    public void revokeAllOrders() {
        if (!UserInfo.isLogin()) {
            return;
        }
        OptionApi.RequestCancelAllOptionOrder(getUI().getSymbols(), new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onSuccess(ResultResponse resultResponse) {
                super.onSuccess(resultResponse);
                if (CodeUtils.isSuccess(resultResponse, true)) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_submit_revoke_all_orders));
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
        OptionApi.RequestCancelOptionOrder(orderId, new SimpleResponseListener<OrderBean>() {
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
                if (CodeUtils.isSuccess(bean, true)) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_revoke_success));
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
