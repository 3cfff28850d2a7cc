/*
 * Fetches one product's current figures and hands them to the UI; failures and replies arriving
 * after the page is gone are dropped without any message.
 */
package io.bhex.app.finance.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.finance.FinanceApi;
import io.bhex.sdk.finance.bean.FinanceBean;

/**
 * 理财产品详情: 请求产品的最新额度和收益率(FinanceApi.getFinanceDetail)
 */
public class FinanceDetailPresenter extends BasePresenter<FinanceDetailPresenter.FinanceDetailUI> {

    public interface FinanceDetailUI extends AppUI {
        void showFinanceDetail(FinanceBean financeBean);
    }

    public void getFinanceDetail(String productId) {
        FinanceApi.getFinanceDetail(productId, new SimpleResponseListener<FinanceBean>() {
            @Override
            public void onSuccess(FinanceBean response) {
                super.onSuccess(response);
                // isAlive is checked first so a closed page is never updated; a response CodeUtils
                // rejects leaves the screen as it was.
                if (getUI().isAlive() && CodeUtils.isSuccess(response, true)) {
                    getUI().showFinanceDetail(response);
                }
            }
        });
    }
}
