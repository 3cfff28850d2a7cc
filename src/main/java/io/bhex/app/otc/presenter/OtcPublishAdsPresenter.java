/*
 * When the UI is ready, requests the OTC user info and the OTC config in parallel. From the config
 * it picks the first currency into currentCurrency and the first token. It then loads that token's
 * free balance and its last price in currentCurrency through switchToken. Afterwards the view
 * calls switchToken or switchCurrency as the user changes the selection. currentCurrency is the
 * shared state that getLastPrice snapshots so it can drop stale prices. publishAds sends the ad
 * and closes the page on success.
 */
package io.bhex.app.otc.presenter;

import java.util.List;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.otc.OtcAdsApi;
import io.bhex.sdk.otc.OtcApi;
import io.bhex.sdk.otc.OtcUserApi;
import io.bhex.sdk.otc.bean.OtcConfigResponse;
import io.bhex.sdk.otc.bean.OtcLastPriceResponse;
import io.bhex.sdk.otc.bean.OtcUserInfo;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.bean.AssetDataResponse;

/**
 * 发布广告: 取OTC配置(默认选第一个币种和法币, 编辑时由页面改选广告的), 币种的可用余额和在所选法币下的最新价格,
 * OTC用户信息(是否还要资金密码); 发布成功后关闭页面
 */
public class OtcPublishAdsPresenter extends BasePresenter<OtcPublishAdsPresenter.OtcPublishAdsUI> {

    public interface OtcPublishAdsUI extends AppUI {
        void showCurrency(OtcConfigResponse.CurrencyBean currencyBean);

        void showCurrentToken(OtcConfigResponse.TokenBean tokenBean);

        void showConfigInfo(OtcConfigResponse otcConfigResponse);

        void showIndexPrice(OtcLastPriceResponse priceResponse, OtcConfigResponse.TokenBean currentToken, String currentCurrency);

        void updateAssettByToken(String tokenId, String availableFunds);

        void showOtcUserInfo(OtcUserInfo otcUserInfo);

        void setCurrentConfig(OtcConfigResponse config);
    }

    /**
     * Currency id used for price requests; it stays empty until the config arrives or
     * switchCurrency sets it.
     */
    private String currentCurrency = "";

    @Override
    public void onUIReady(BaseCoreActivity activity, OtcPublishAdsUI ui) {
        super.onUIReady(activity, ui);
        OtcUserApi.getOtcUserInfo(new SimpleResponseListener<OtcUserInfo>() {
            @Override
            public void onSuccess(OtcUserInfo response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true) && getUI() != null && getUI().isAlive()) {
                    getUI().showOtcUserInfo(response);
                }
            }
        });
        OtcApi.getConfig(new SimpleResponseListener<OtcConfigResponse>() {
            @Override
            public void onSuccess(OtcConfigResponse config) {
                super.onSuccess(config);
                if (!CodeUtils.isSuccess(config, true) || getUI() == null || !getUI().isAlive()) {
                    return;
                }
                // The view gets the config before the defaults are shown, so it can use it while
                // handling showCurrency and showCurrentToken.
                getUI().setCurrentConfig(config);
                List<OtcConfigResponse.CurrencyBean> currencies = config.getCurrency();
                if (currencies != null && !currencies.isEmpty()) {
                    // Must be set before switchToken below, because getLastPrice reads
                    // currentCurrency. With the order reversed, the first price request would go
                    // out with an empty currency.
                    currentCurrency = currencies.get(0).getCurrencyId();
                    getUI().showCurrency(currencies.get(0));
                }
                List<OtcConfigResponse.TokenBean> tokens = config.getToken();
                if (tokens != null && !tokens.isEmpty()) {
                    getUI().showCurrentToken(tokens.get(0));
                    switchToken(tokens.get(0));
                }
                // Called last, after the defaults are chosen. If either list is empty, nothing is
                // preselected for it, and with no tokens no balance or price is requested.
                getUI().showConfigInfo(config);
            }
        });
    }

    /** 取币种的可用余额和在当前法币下的最新价格 */
    public void switchToken(final OtcConfigResponse.TokenBean tokenBean) {
        AssetApi.RequestTokenIdAsset(tokenBean.getTokenId(), new SimpleResponseListener<AssetDataResponse>() {
            @Override
            public void onSuccess(AssetDataResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true) && getUI() != null && getUI().isAlive()) {
                    String free = "0";
                    if (response.getArray() != null && !response.getArray().isEmpty()) {
                        free = response.getArray().get(0).getFree();
                    }
                    getUI().updateAssettByToken(tokenBean.getTokenId(), free);
                }
            }
        });
        getLastPrice(tokenBean);
    }

    /** 换法币: 取币种在新法币下的最新价格 */
    public void switchCurrency(OtcConfigResponse.TokenBean tokenBean, String currencyId) {
        currentCurrency = currencyId;
        getLastPrice(tokenBean);
    }

    /** 换过法币后才到的旧法币价格不再显示 */
    private void getLastPrice(final OtcConfigResponse.TokenBean tokenBean) {
        // Snapshot of the currency this request is for. Example: a request goes out for currency
        // A, the user switches to B, and the reply for A arrives: "A".equals("B") is false, so it
        // is dropped, while B's reply is shown. Switching tokens within one currency does not
        // change the snapshot, so the reply that arrives last is shown.
        final String currency = currentCurrency;
        OtcAdsApi.getLastPrice(tokenBean.getTokenId(), currency, new SimpleResponseListener<OtcLastPriceResponse>() {
            @Override
            public void onSuccess(OtcLastPriceResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true) && getUI() != null && getUI().isAlive() && currency.equals(currentCurrency)) {
                    getUI().showIndexPrice(response, tokenBean, currency);
                }
            }
        });
    }

    public void publishAds(boolean isBuy, OtcConfigResponse.TokenBean token, OtcConfigResponse.CurrencyBean currency,
                           boolean isFloatingPrice, String price, String quantity, String minAmount, String maxAmount,
                           String remark, String tradePwd) {
        // The side is 0 for buy and 1 for sell; the price type is 1 for floating and 0 for fixed.
        // The single price value fills the fixed-price slot or the floating slot, and the other
        // slot is "". Example: a floating ad with price "2" sends fixed "" and floating "2".
        OtcAdsApi.createAd(isBuy ? 0 : 1, token.getTokenId(), currency.getCurrencyId(), isFloatingPrice ? 1 : 0,
                isFloatingPrice ? "" : price, isFloatingPrice ? price : "", quantity, minAmount, maxAmount, remark,
                tradePwd, new SimpleResponseListener<ResultResponse>() {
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
                        // Only a successful publish closes the page; on failure the form keeps
                        // what the user typed.
                        if (CodeUtils.isSuccess(response, true)) {
                            ToastUtils.showShort(getString(R.string.string_otc_publish_success));
                            getActivity().finish();
                        }
                    }
                });
    }
}
