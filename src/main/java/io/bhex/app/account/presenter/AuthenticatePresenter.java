/*
 * Loads the KYC card types from the config service as soon as the UI is ready and passes them to
 * the UI, and separately uploads a verification image on request. Both network calls follow the
 * same pattern: a progress dialog is shown in onBefore and dismissed in onFinish. Each result
 * reaches the UI only when CodeUtils accepts the response. An uploaded image's URL is only shown
 * in a toast and is not kept by the presenter.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.config.ConfigApi;
import io.bhex.sdk.config.bean.ConfigBean;
import io.bhex.sdk.utils.UtilsApi;
import io.bhex.sdk.utils.bean.UploadImgResponse;

import java.util.List;

public class AuthenticatePresenter extends BasePresenter<AuthenticatePresenter.AuthenticateUI> {

    /**
     * Runs the base setup with the activity and UI first, then starts the config request, so the
     * config is fetched once per UI attachment.
     */
    @Override
    public void onUIReady(BaseCoreActivity activity, AuthenticateUI ui) {
        super.onUIReady(activity, ui);
        getConfig();
    }

    private void getConfig(){
        ConfigApi.getConfig(new SimpleResponseListener<ConfigBean>() {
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
            public void onSuccess(ConfigBean configBean) {
                super.onSuccess(configBean);
                // This uses the one-argument isSuccess, unlike the upload below. A rejected config
                // response leaves showKycType uncalled, so the UI keeps whatever it showed before.
                if(CodeUtils.isSuccess(configBean)){
                    List<ConfigBean.KycCardTypeBean> kycTypes = configBean.getKycCardType();
                    getUI().showKycType(kycTypes);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Takes a local file path. The request's outcome is reported only through the toast on
     * success; errors go only to the base listener.
     */
    public void uploadImg(String path){
        UtilsApi.UploadVerifyImg(path, new SimpleResponseListener<UploadImgResponse>() {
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
            public void onSuccess(UploadImgResponse uploadImgResponse) {
                super.onSuccess(uploadImgResponse);
                if(CodeUtils.isSuccess(uploadImgResponse, true)){
                    // The toast text is the server-returned URL of the uploaded image.
                    ToastUtils.showShort(AuthenticatePresenter.this.getActivity(), uploadImgResponse.getUrl());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * UI contract: besides the AppUI basics, such as the progress dialog calls used above, it must
     * accept the KYC card type list.
     */
    public interface AuthenticateUI extends AppUI{
        void showKycType(List<ConfigBean.KycCardTypeBean> datas);
    }

}
