/*
 * Fetches all open option orders through the list-refresh base class and loads them again after a
 * successful cancel. The whole list comes back in one request, so isLoadMore is ignored and each
 * success ends loading at once.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.R;
import io.bhex.app.base.BaseListFreshPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.trade.OptionApi;
import io.bhex.sdk.trade.bean.OpenOrderResponse;
import io.bhex.sdk.trade.bean.OrderBean;

import java.util.List;

/**
 * 全部期权的当前委托, 撤单之后重新请求.
 */
public class CurrentOptionEntrustFragmentPresenter extends BaseListFreshPresenter<CurrentOptionEntrustFragmentPresenter.CurrentOptionEntrustOrderUI> {

    public interface CurrentOptionEntrustOrderUI extends BaseListFreshUI {
        void showOrders(List<OrderBean> orders);
    }

    @Override
    public void getData(boolean isLoadMore) {
        OptionApi.RequestOptionOpenOrders(new SimpleResponseListener<OpenOrderResponse>() {
            @Override
            public void onSuccess(OpenOrderResponse response) {
                super.onSuccess(response);
                // The reply may come after the screen has closed, and then nothing is shown.
                if (!getUI().isAlive()) {
                    return;
                }
                if (CodeUtils.isSuccess(response, true)) {
                    getUI().showOrders(response.getArray());
                    // Calling loadEnd right after the orders are shown tells the list there are no
                    // more pages; a failed code reports a failed load instead.
                    getUI().loadEnd();
                } else {
                    getUI().loadMoreFailed();
                }
            }
        });
    }

    public void cancelOrder(String orderId) {
        OptionApi.RequestCancelOptionOrder(orderId, new SimpleResponseListener<OrderBean>() {
            @Override
            public void onSuccess(OrderBean bean) {
                super.onSuccess(bean);
                if (CodeUtils.isSuccess(bean, true)) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_revoke_success));
                    // Reloads with isLoadMore false, the same full request as a refresh.
                    getData(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Any failure of the request shows the failure toast, and the list is not
                // reloaded.
                ToastUtils.showShort(getActivity(), getString(R.string.string_revoke_failed));
            }
        });
    }
}
