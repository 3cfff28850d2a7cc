/*
 * Sends an appeal for one OTC order, using the type number from the chosen appeal option plus a
 * free-text remark. A progress dialog covers the request, and the UI is told about success only
 * when the response passes the code check. Network errors are left to the base listener.
 */
package io.bhex.app.otc.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.app.otc.bean.AppealTypeBean;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.otc.OtcOrderApi;

public class OtcAppealPresenter extends BasePresenter<OtcAppealPresenter.OtcAppealUI> {
    /**
     * 订单申诉
     */
    public void orderAppeal(String orderNo, AppealTypeBean appealTypeBean, String remark) {
        // appealTypeBean must not be null; only its numeric type is sent, not its theme text.
        OtcOrderApi.orderAppeal(orderNo, appealTypeBean.getAppealType(),
                   remark,
                new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(ResultResponse appealInfoBean) {
                super.onSuccess(appealInfoBean);
                // A failed code check does not call back the UI, so the screen stays as it is.
                if (CodeUtils.isSuccess(appealInfoBean, true)) {
                    getUI().appealSubmitSuccess();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    /**
     * Implemented by the appeal screen, which decides what follows a successful submit.
     */
    public interface OtcAppealUI extends AppUI {
        void appealSubmitSuccess();
    }
}
