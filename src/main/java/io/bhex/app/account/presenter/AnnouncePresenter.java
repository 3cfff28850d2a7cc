/*
 * Fetches the announcement list once, when the UI becomes ready, and passes it to the UI; later
 * resumes do not reload it.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.utils.UtilsApi;
import io.bhex.sdk.utils.bean.AnnouncementsResponse;

import java.util.List;

/**
 * 公告列表: 页面打开时请求公告(UtilsApi.RequestAnnouncements)并显示
 */
public class AnnouncePresenter extends BasePresenter<AnnouncePresenter.AnnounceUI> {

    @Override
    public void onUIReady(BaseCoreActivity activity, AnnounceUI ui) {
        super.onUIReady(activity, ui);
        // The listener is not guarded, so the isAlive check below keeps results from a closed
        // screen. A failed code or a null array leaves the screen unchanged.
        UtilsApi.RequestAnnouncements(new SimpleResponseListener<AnnouncementsResponse>() {
            @Override
            public void onSuccess(AnnouncementsResponse response) {
                super.onSuccess(response);
                if (getUI().isAlive() && CodeUtils.isSuccess(response, true) && response.getArray() != null) {
                    getUI().showAnnouncements(response.getArray());
                }
            }
        });
    }

    public interface AnnounceUI extends AppUI {
        void showAnnouncements(List<AnnouncementsResponse.AnnounceBean> data);
    }
}
