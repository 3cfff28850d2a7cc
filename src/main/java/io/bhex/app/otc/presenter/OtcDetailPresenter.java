/*
 * Loads the OTC user info once when the UI is ready. After that, the page calls getOtcDetail to
 * reload the ad, getAvaliableAsset to show the free balance of the ad's token, and createOtcOrder
 * to place an order. Each response callback first checks that the UI still exists and is alive,
 * because replies can arrive after the page has closed. A successful order replaces this page with
 * the order page. A failed order keeps the page open and asks the view to reload the ad.
 */
package io.bhex.app.otc.presenter;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.utils.IntentUtils;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.otc.OtcApi;
import io.bhex.sdk.otc.OtcOrderApi;
import io.bhex.sdk.otc.OtcUserApi;
import io.bhex.sdk.otc.bean.OtcCreateOrderRequestBean;
import io.bhex.sdk.otc.bean.OtcItemSimpleResponse;
import io.bhex.sdk.otc.bean.OtcListResponse;
import io.bhex.sdk.otc.bean.OtcOrderInfoResponse;
import io.bhex.sdk.otc.bean.OtcUserInfo;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.bean.AssetDataResponse;

/**
 * 广告详情: 当前价格、OTC用户信息、卖出时的可用资产, 下单后打开订单页
 */
public class OtcDetailPresenter extends BasePresenter<OtcDetailPresenter.OtcDetailUI> {

    /**
     * Callbacks the presenter pushes results into; each one is called only after a successful
     * response.
     */
    public interface OtcDetailUI extends AppUI {
        void showOtcDetail(OtcItemSimpleResponse bean);

        void needRefreshOtcDetail();

        void showOtcUserInfo(OtcUserInfo userInfo);

        void updateAssettByToken(String tokenId, String free);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, OtcDetailUI ui) {
        super.onUIReady(activity, ui);
        OtcUserApi.getOtcUserInfo(new SimpleResponseListener<OtcUserInfo>() {
            @Override
            public void onSuccess(OtcUserInfo response) {
                if (CodeUtils.isSuccess(response, false) && getUI() != null && getUI().isAlive()) {
                    getUI().showOtcUserInfo(response);
                }
            }
        });
    }

    public void getOtcDetail(OtcListResponse.OtcItemBean itemBean) {
        OtcApi.getItem(itemBean.getId(), new SimpleResponseListener<OtcItemSimpleResponse>() {
            @Override
            public void onSuccess(OtcItemSimpleResponse response) {
                if (CodeUtils.isSuccess(response, true) && getUI() != null && getUI().isAlive()) {
                    getUI().showOtcDetail(response);
                }
            }
        });
    }

    /**
     * Finds the free balance of the ad's token in the response array and reports it as a string.
     * It scans every entry, so if several entries match, the last one wins. If the array is null
     * or has no match, it reports "0". Example: tokenId "A" with array [B free "1", A free "25"]
     * gives updateAssettByToken("A", "25").
     */
    public void getAvaliableAsset(final OtcListResponse.OtcItemBean itemBean) {
        AssetApi.RequestTokenIdAsset(itemBean.getTokenId(), new SimpleResponseListener<AssetDataResponse>() {
            @Override
            public void onSuccess(AssetDataResponse response) {
                if (CodeUtils.isSuccess(response, false) && getUI() != null && getUI().isAlive()) {
                    String free = "0";
                    if (response.getArray() != null) {
                        for (AssetDataResponse.ArrayBean bean : response.getArray()) {
                            if (itemBean.getTokenId().equals(bean.getTokenId())) {
                                free = bean.getFree();
                            }
                        }
                    }
                    getUI().updateAssettByToken(itemBean.getTokenId(), free);
                }
            }
        });
    }

    /**
     * Places the order with the given request bean and shows a progress dialog from onBefore to
     * onFinish.
     */
    public void createOtcOrder(boolean isBuy, OtcCreateOrderRequestBean bean) {
        OtcOrderApi.createOrder(bean, new SimpleResponseListener<OtcOrderInfoResponse>() {
            @Override
            public void onBefore() {
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(OtcOrderInfoResponse response) {
                if (getUI() == null || !getUI().isAlive()) {
                    return;
                }
                // On success the new order's id opens the order page and this activity is
                // finished, so Back does not return to the now stale ad.
                if (CodeUtils.isSuccess(response, true)) {
                    ToastUtils.showShort(getString(R.string.string_otc_create_order_success));
                    IntentUtils.goOtcOrder(getActivity(), response.getId());
                    getActivity().finish();
                } else {
                    // 价格或剩余数量可能已变
                    getUI().needRefreshOtcDetail();
                }
            }
        });
    }
}
