/*
 * Fetches authenticator binding info as soon as the UI is ready and passes it to showGABindInfo.
 * Responses without a success code never reach the UI.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.security.SecurityApi;
import io.bhex.sdk.security.bean.GAInfoResponse;

public class GABindHelpPresenter extends BasePresenter<GABindHelpPresenter.GABindHelpUI> {
    
    public interface GABindHelpUI extends AppUI {
        void showGABindInfo(GAInfoResponse response);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, GABindHelpUI ui) {
        super.onUIReady(activity, ui);
        // Nothing else in this presenter starts this request, so the info is loaded again only
        // when onUIReady runs again.
        SecurityApi.getBindGAInfo(new SimpleResponseListener<GAInfoResponse>(){
            @Override
            public void onBefore() {
                super.onBefore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(GAInfoResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    getUI().showGABindInfo(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


}
