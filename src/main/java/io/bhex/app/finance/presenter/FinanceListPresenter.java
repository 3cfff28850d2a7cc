/*
 * Activity version of the product list loader: the list is requested once when the page's UI is
 * ready and again on each direct call to getFinanceList.
 */
package io.bhex.app.finance.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.finance.FinanceApi;
import io.bhex.sdk.finance.bean.FinanceBean;
import io.bhex.sdk.finance.bean.FinanceListResponse;

import java.util.List;

/**
 * 理财产品列表: 页面打开和下拉刷新时请求产品(FinanceApi.getFinanceList)并显示
 */
public class FinanceListPresenter extends BasePresenter<FinanceListPresenter.FinanceListUI> {

    public interface FinanceListUI extends AppUI {
        void showFinanceList(List<FinanceBean> list);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, FinanceListUI ui) {
        super.onUIReady(activity, ui);
        getFinanceList();
    }

    public void getFinanceList() {
        FinanceApi.getFinanceList(new SimpleResponseListener<FinanceListResponse>() {
            @Override
            public void onSuccess(FinanceListResponse response) {
                super.onSuccess(response);
                // Only a live page with an accepted response and a non-null array is updated;
                // anything else keeps what is on screen.
                if (getUI().isAlive() && CodeUtils.isSuccess(response, true) && response.getArray() != null) {
                    getUI().showFinanceList(response.getArray());
                }
            }
        });
    }
}
