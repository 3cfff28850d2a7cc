/*
 * Sends the new password, typed twice, together with the order id from the earlier code check, and
 * closes the screen once the server accepts it. The only local check is that both fields match
 * exactly. On success a toast is shown and the activity finishes, but only while the UI is still
 * alive. A progress dialog covers the request from onBefore to onFinish.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.view.InputView;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.AccountInfoApi;
import io.bhex.sdk.account.bean.FindPasswordRequest;

/**
 * The last step of a lost password: the new password, twice, with the request id of the checked
 * code; the screen closes when the server has taken it.
 */
public class ResetPasswdPresenter extends BasePresenter<ResetPasswdPresenter.ResetPasswdUI> {

    public interface ResetPasswdUI extends AppUI {
    }

    public void resetPasswd(boolean isEmail, String account, String nationalCode, String orderId, InputView passwdNew, InputView passwdNew2) {
        String pwd = passwdNew.getInputString();
        String pwd2 = passwdNew2.getInputString();
        // String.equals compares exactly, so trailing spaces or a difference in case count as a
        // mismatch. The error is shown on the second field.
        if (!pwd.equals(pwd2)) {
            passwdNew2.setError(getString(R.string.string_pwd_not_same));
            return;
        }
        passwdNew2.setError("");
        FindPasswordRequest request = new FindPasswordRequest();
        request.orderId = orderId;
        request.newPasswd = pwd;
        request.newPasswd2 = pwd2;
        AccountInfoApi.RequestFindPWD(request, new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", getString(R.string.string_loading_hint_text));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(ResultResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true) && getUI().isAlive()) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_reset_pwd_success));
                    getActivity().finish();
                }
            }
        });
    }
}
