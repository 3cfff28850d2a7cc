/*
 * Fetches the point card rule text when the UI is ready and passes the response's value string to
 * the UI to display.
 */
package io.bhex.app.point.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.sdk.point.PointCardApi;
import io.bhex.sdk.point.bean.PointRuleResponse;

/**
 * 点卡规则: 打开时取规则文字
 */
public class PointCardRulePresenter extends BasePresenter<PointCardRulePresenter.PointCardRuleUI> {

    public interface PointCardRuleUI extends AppUI {
        void showContent(String s);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, PointCardRuleUI ui) {
        super.onUIReady(activity, ui);
        // Requested once per onUIReady, so new rule text appears only when the page is created
        // again.
        PointCardApi.requestPointRule(UISafeKeeper.guard(getUI(), new SimpleResponseListener<PointRuleResponse>() {
            @Override
            public void onSuccess(PointRuleResponse response) {
                // Only a successful response reaches showContent; nothing here retries.
                if (CodeUtils.isSuccess(response, true)) {
                    getUI().showContent(response.value);
                }
            }
        }));
    }
}
