/*
 * Loads the record named by the hosting activity's recordId extra once the UI is ready, and shows
 * it if the page is still alive and the response is accepted.
 */
package io.bhex.app.finance.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.finance.FinanceApi;
import io.bhex.sdk.finance.bean.RecordBeanResponse;

/**
 * 申购或赎回的结果: 按页面的记录id(extra "recordId")请求记录(FinanceApi.financeRecordDetail)并显示
 */
public class FinanceResultPresenter extends BasePresenter<FinanceResultPresenter.FinanceResultUI> {

    public interface FinanceResultUI extends AppUI {
        void showRecord(RecordBeanResponse record);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, FinanceResultUI ui) {
        super.onUIReady(activity, ui);
        // The id comes from the activity passed in, not from a field, so this presenter keeps no
        // state of its own.
        FinanceApi.financeRecordDetail(activity.getIntent().getStringExtra("recordId"), new SimpleResponseListener<RecordBeanResponse>() {
            @Override
            public void onSuccess(RecordBeanResponse response) {
                super.onSuccess(response);
                if (getUI().isAlive() && CodeUtils.isSuccess(response, true)) {
                    getUI().showRecord(response);
                }
            }
        });
    }
}
