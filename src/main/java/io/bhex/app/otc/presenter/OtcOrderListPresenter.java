/*
 * Fetches the user's order list again on every onResume, so changes made on the order page show up
 * when the user comes back. The result reaches the view only if it is still alive.
 */
package io.bhex.app.otc.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.otc.OtcOrderApi;
import io.bhex.sdk.otc.bean.OtcOrderInfoResponse;
import io.bhex.sdk.otc.bean.OtcOrderListResponse;

import java.util.List;

/**
 * 我的OTC订单: 每次回到页面时重新获取
 */
public class OtcOrderListPresenter extends BasePresenter<OtcOrderListPresenter.OtcOrderListUI> {

    public interface OtcOrderListUI extends AppUI {
        void showOrders(List<OtcOrderInfoResponse> orders);
    }

    /**
     * No request is made in onUIReady; the first fetch comes from the first onResume. If two
     * resumes overlap, two requests are in flight and whichever reply arrives last is the one
     * shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        OtcOrderApi.getOrderList(new SimpleResponseListener<OtcOrderListResponse>() {
            @Override
            public void onSuccess(OtcOrderListResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true) && getUI() != null && getUI().isAlive()) {
                    getUI().showOrders(response.array);
                }
            }
        });
    }
}
