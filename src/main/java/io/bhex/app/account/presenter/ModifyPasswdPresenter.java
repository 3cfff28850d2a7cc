/*
 * Changes the login password. The two new entries must match before any request goes out, and the
 * old password is sent along for the server to check. A mismatch marks the second new field and
 * stops there. Otherwise the error is cleared, a progress dialog covers the request, and a success
 * toast closes the screen.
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

/**
 * 修改登录密码: 两次新密码一致才提交, 旧密码由服务端核对
 */
public class ModifyPasswdPresenter extends BasePresenter<ModifyPasswdPresenter.ModifyPasswdUI> {

    public interface ModifyPasswdUI extends AppUI {
    }

    public void updatePasswd(InputView passwdOld, InputView passwdNew, InputView passwdNew2) {
        String pwd = passwdNew.getInputString();
        String pwd2 = passwdNew2.getInputString();
        if (!pwd.equals(pwd2)) {
            passwdNew2.setError(getString(R.string.string_pwd_not_same));
            return;
        }
        // Clears a mismatch message left from an earlier attempt.
        passwdNew2.setError("");
        AccountInfoApi.RequestModifyPWD(passwdOld.getInputString(), pwd, pwd2, new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", getString(R.string.string_loading_hint_text));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the dialog opened in onBefore once the request ends.
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(ResultResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true) && getUI().isAlive()) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_modify_pwd_success));
                    // Only a successful reply with a live screen closes the screen; a failed reply
                    // leaves the inputs in place for another try.
                    getActivity().finish();
                }
            }
        });
    }
}
