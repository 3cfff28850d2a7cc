/*
 * A fragment presenter with no logic, whose empty UI interface meets BaseFragmentPresenter's
 * generic types.
 */
package io.bhex.app.web.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseFragmentPresenter;

/**
 * 网页Fragment的Presenter: 页面的请求都由网页和它的桥接处理, 这里没有业务逻辑
 */
public class WebViewFragmentPresenter extends BaseFragmentPresenter<WebViewFragmentPresenter.WebViewFragmentUI> {

    public interface WebViewFragmentUI extends AppUI {
    }
}
