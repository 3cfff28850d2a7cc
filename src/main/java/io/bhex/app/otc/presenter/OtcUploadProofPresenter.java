/*
 * The view uploads each picked image through uploadImage, with its own listener, and collects the
 * returned URLs. It then calls submitProof with the reason and the list. submitProof shows a
 * progress dialog around the request and finishes the page after a successful submit.
 */
package io.bhex.app.otc.presenter;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.otc.OtcMessageApi;
import io.bhex.sdk.otc.OtcOrderApi;
import io.bhex.sdk.otc.bean.OtcOrderInfoResponse;
import io.bhex.sdk.otc.bean.OtcUploadImgResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传付款凭证: 先逐张上传图片, 再提交说明和图片地址
 */
public class OtcUploadProofPresenter extends BasePresenter<OtcUploadProofPresenter.OtcUploadProofUI> {

    public interface OtcUploadProofUI extends AppUI {
    }

    /**
     * The upload result goes straight to the caller's listener; this presenter keeps no URLs
     * between calls.
     */
    public void uploadImage(String orderId, String filePath, SimpleResponseListener<OtcUploadImgResponse> listener) {
        OtcMessageApi.uploadImage(filePath, listener);
    }

    public void submitProof(OtcOrderInfoResponse orderInfo, String reason, List<String> proofList) {
        // 列表最后的"+"是选图按钮, 不是图片
        List<String> urls = new ArrayList<>(proofList);
        urls.remove("+");
        OtcOrderApi.submitProof(orderInfo.getId(), reason, urls, new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onBefore() {
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(ResultResponse response) {
                if (CodeUtils.isSuccess(response, true) && getUI() != null && getUI().isAlive()) {
                    ToastUtils.showShort(getString(R.string.string_otc_proof_submitted));
                    getActivity().finish();
                }
            }
        });
    }
}
