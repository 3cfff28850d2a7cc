/*
 * Fetches all option positions in one request through the list-refresh base class. isLoadMore is
 * ignored, and each success shows the whole array and ends loading.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.BaseListFreshPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.trade.OptionApi;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;

import java.util.List;

/**
 * 期权持仓.
 */
public class CurrentOptionHoldFragmentPresenter extends BaseListFreshPresenter<CurrentOptionHoldFragmentPresenter.CurrentOptionHoldOrderUI> {

    public interface CurrentOptionHoldOrderUI extends BaseListFreshUI {
        void showHoldOrders(List<OptionHoldOrderResponse.OptionHoldOrderBean> holdOrders);
    }

    @Override
    public void getData(boolean isLoadMore) {
        OptionApi.RequestOptionHoldOrders(new SimpleResponseListener<OptionHoldOrderResponse>() {
            @Override
            public void onSuccess(OptionHoldOrderResponse response) {
                super.onSuccess(response);
                // A reply that comes after the screen has closed is dropped before any UI call.
                if (!getUI().isAlive()) {
                    return;
                }
                if (CodeUtils.isSuccess(response, true)) {
                    getUI().showHoldOrders(response.array);
                    getUI().loadEnd();
                } else {
                    // A failed code ends in loadMoreFailed, not loadEnd, even on a first load.
                    getUI().loadMoreFailed();
                }
            }
        });
    }
}
