/*
 * Loads the user's point card balances on every resume and whenever getPointBalanceList is called.
 * One response feeds two UI calls: the summary through showBalance and the per-card list through
 * showPointBalanceList.
 */
package io.bhex.app.point.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.sdk.point.PointCardApi;
import io.bhex.sdk.point.bean.PointCardBalanceListResponse;

import java.util.List;

/**
 * 我的点卡: 每次显示时重新取余额(买过之后会变)
 */
public class PointCardPresenter extends BasePresenter<PointCardPresenter.PointCardUI> {

    public interface PointCardUI extends AppUI {
        void showPointBalanceList(List<PointCardBalanceListResponse.BalanceBean> balanceList);

        void loadMoreComplete();

        void loadMoreFailed();

        void showBalance(PointCardBalanceListResponse response);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPointBalanceList();
    }

    public void getPointBalanceList() {
        PointCardApi.requestPointBalanceList(UISafeKeeper.guard(getUI(), new SimpleResponseListener<PointCardBalanceListResponse>() {
            @Override
            public void onSuccess(PointCardBalanceListResponse response) {
                if (CodeUtils.isSuccess(response, true)) {
                    // The summary is shown before the list; both come from the same response, so
                    // they always match.
                    getUI().showBalance(response);
                    getUI().showPointBalanceList(response.getBalanceList());
                    getUI().loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable error) {
                // Only transport errors reach loadMoreFailed.
                getUI().loadMoreFailed();
            }
        }));
    }
}
