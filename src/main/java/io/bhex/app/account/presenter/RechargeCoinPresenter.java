/*
 * Asks the server for a token's deposit address and hands it to the screen, which shows the
 * address and its QR code. The listener is wrapped by UISafeKeeper.guard with the current UI, and
 * onSuccess passes the response on only when CodeUtils.isSuccess accepts it.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.bean.CoinAddressBean;

/**
 * 充值页: 币种的充值地址和二维码
 */
public class RechargeCoinPresenter extends BasePresenter<RechargeCoinPresenter.RechargeCoinUI> {

    public interface RechargeCoinUI extends AppUI {
        void showCoinAddress(CoinAddressBean coinAddressBean);
    }

    public void getRechargeAddress(String tokenId) {
        AssetApi.RequestRechargeAddress(tokenId, UISafeKeeper.guard(getUI(), new SimpleResponseListener<CoinAddressBean>() {
            @Override
            public void onSuccess(CoinAddressBean response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    getUI().showCoinAddress(response);
                }
            }
        }));
    }
}
