/*
 * On every onResume, requests the OTC config and the payment channel list in parallel. Each reply
 * goes to its own view method, in whatever order it arrives. Delete and the visibility switch
 * share the reload listener, which fetches the list again after a successful change. The view
 * therefore always shows the server's list and never a local edit.
 */
package io.bhex.app.otc.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.otc.OtcApi;
import io.bhex.sdk.otc.OtcPayChannelApi;
import io.bhex.sdk.otc.bean.OtcConfigResponse;
import io.bhex.sdk.otc.bean.OtcPayChannelListResponse;

/**
 * 收款方式列表: 每次回到页面时重新获取; 删除和开关后也重新获取
 */
public class OtcPayChannelListPresenter extends BasePresenter<OtcPayChannelListPresenter.OtcPayChannelListUI> {

    public interface OtcPayChannelListUI extends AppUI {
        void showConfig(OtcConfigResponse config);

        void showPayChannelList(OtcPayChannelListResponse response);
    }

    @Override
    public void onResume() {
        super.onResume();
        OtcApi.getConfig(new SimpleResponseListener<OtcConfigResponse>() {
            @Override
            public void onSuccess(OtcConfigResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true) && getUI() != null && getUI().isAlive()) {
                    getUI().showConfig(response);
                }
            }
        });
        getPayChannelList();
    }

    /**
     * Public, so the view and the reload listener can call it; each successful reply replaces the
     * whole list.
     */
    public void getPayChannelList() {
        OtcPayChannelApi.getPayChannelList(new SimpleResponseListener<OtcPayChannelListResponse>() {
            @Override
            public void onSuccess(OtcPayChannelListResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true) && getUI() != null && getUI().isAlive()) {
                    getUI().showPayChannelList(response);
                }
            }
        });
    }

    public void deleteChannel(String id) {
        OtcPayChannelApi.deleteChannel(id, reload);
    }

    public void switchVisible(String id, int visible) {
        OtcPayChannelApi.switchVisible(id, visible, reload);
    }

    /**
     * A single instance serves both actions. It calls getPayChannelList, which does its own check
     * that the UI is alive, so reload needs no check of its own. Two quick actions each trigger
     * their own reload.
     */
    private final SimpleResponseListener<ResultResponse> reload = new SimpleResponseListener<ResultResponse>() {
        @Override
        public void onSuccess(ResultResponse response) {
            super.onSuccess(response);
            if (CodeUtils.isSuccess(response, true)) {
                getPayChannelList();
            }
        }
    };
}
