/*
 * Gives the auth-status screen only a presenter and UI type; it has no members of its own.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;

/**
 * 认证状态页的Presenter: 状态由打开页面的一方带来(extra verifyStatus, verifyStatusTips), 这里没有请求
 */
public class AuthStatusPresenter extends BasePresenter<AuthStatusPresenter.AuthStatusUI> {

    public interface AuthStatusUI extends AppUI {
    }
}
