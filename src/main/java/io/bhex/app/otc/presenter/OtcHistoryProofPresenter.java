/*
 * Each getProofs call fetches the proofs of one order and passes the list to the view, but only
 * while the view is alive.
 */
package io.bhex.app.otc.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.otc.OtcOrderApi;
import io.bhex.sdk.otc.bean.OtcMessageResponse;

import java.util.List;

/**
 * 订单已提交的凭证
 */
public class OtcHistoryProofPresenter extends BasePresenter<OtcHistoryProofPresenter.OtcHistoryProofUI> {

    public interface OtcHistoryProofUI extends AppUI {
        void showProofs(List<OtcMessageResponse.MessageBean> proofs);
    }

    /**
     * Passes the response array through unchanged; any ordering or filtering is left to the view.
     */
    public void getProofs(String orderId) {
        OtcOrderApi.getProofList(orderId, new SimpleResponseListener<OtcMessageResponse>() {
            @Override
            public void onSuccess(OtcMessageResponse response) {
                if (CodeUtils.isSuccess(response, true) && getUI() != null && getUI().isAlive()) {
                    getUI().showProofs(response.getArray());
                }
            }
        });
    }
}
