/*
 * Fetches the list of point card packages when the UI is ready and on each later call of
 * getPointCardList, handing the whole list to the UI in one go.
 */
package io.bhex.app.point.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.sdk.point.PointCardApi;
import io.bhex.sdk.point.bean.AppPointCardListResponse;

import java.util.List;

/**
 * 点卡套餐列表
 */
public class PointCardListPresenter extends BasePresenter<PointCardListPresenter.PointCardListUI> {

    public interface PointCardListUI extends AppUI {
        void showPointCardTypeList(List<AppPointCardListResponse.PointCardTypeBean> data);

        void loadMoreComplete();

        void loadMoreFailed();
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, PointCardListUI ui) {
        super.onUIReady(activity, ui);
        getPointCardList();
    }

    public void getPointCardList() {
        PointCardApi.requestPointCardList(UISafeKeeper.guard(getUI(), new SimpleResponseListener<AppPointCardListResponse>() {
            @Override
            public void onSuccess(AppPointCardListResponse response) {
                // Only a transport error reaches loadMoreFailed; a response rejected by
                // CodeUtils.isSuccess leaves the UI unchanged.
                if (CodeUtils.isSuccess(response, true)) {
                    // The list is not paged, so each success passes the full array and then
                    // signals loadMoreComplete.
                    getUI().showPointCardTypeList(response.array);
                    getUI().loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable error) {
                getUI().loadMoreFailed();
            }
        }));
    }
}
