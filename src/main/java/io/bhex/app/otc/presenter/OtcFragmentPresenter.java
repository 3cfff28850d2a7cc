/*
 * Fetches the OTC config when the UI is ready and passes it to the view. The view then calls
 * getItems for its chosen side, token and currency. The itemsAsked counter tags each list request,
 * so only the reply to the newest request reaches the view. This keeps a quick series of
 * selections from ending on an older list.
 */
package io.bhex.app.otc.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.otc.OtcApi;
import io.bhex.sdk.otc.bean.OtcConfigResponse;
import io.bhex.sdk.otc.bean.OtcListResponse;

import java.util.List;

/**
 * 交易tab的OTC页: 先取OTC配置(币种、法币), 再取所选币种、法币和方向的广告
 */
public class OtcFragmentPresenter extends BaseFragmentPresenter<OtcFragmentPresenter.OtcUI> {

    public interface OtcUI extends AppUI {
        void showConfig(OtcConfigResponse config);

        void showItems(List<OtcListResponse.OtcItemBean> items);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, OtcUI ui) {
        super.onUIReady(activity, ui);
        getConfig();
    }

    /**
     * Public, so it can be called again later; each successful reply replaces the config shown.
     */
    public void getConfig() {
        OtcApi.getConfig(new SimpleResponseListener<OtcConfigResponse>() {
            @Override
            public void onSuccess(OtcConfigResponse response) {
                if (CodeUtils.isSuccess(response, false) && getUI() != null && getUI().isAlive()) {
                    getUI().showConfig(response);
                }
            }
        });
    }

    /** 只显示最后一次请求的广告, 先发的请求晚到时不覆盖新选的方向、币种 */
    private int itemsAsked;

    /**
     * Each call takes the next sequence number. Example: two calls give asked 1 and 2. If reply 1
     * arrives after reply 2, asked (1) differs from itemsAsked (2) and reply 1 is dropped. If the
     * newest request fails, the list simply stays as it was, because every earlier reply is
     * already out of date.
     */
    public void getItems(int side, String tokenId, String currencyId) {
        final int asked = ++itemsAsked;
        OtcApi.getItemList(side, tokenId, currencyId, new SimpleResponseListener<OtcListResponse>() {
            @Override
            public void onSuccess(OtcListResponse response) {
                if (asked == itemsAsked && CodeUtils.isSuccess(response, true) && getUI() != null && getUI().isAlive()) {
                    getUI().showItems(response.getArray());
                }
            }
        });
    }
}
