/*
 * A presenter with no logic of its own, whose empty UI interface lets a screen meet
 * BasePresenter's generic types.
 */
package io.bhex.app.web.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;

/**
 * 没有业务逻辑的页面(例如只装一个Fragment的容器页面)用的空Presenter
 */
public class NullPresenter extends BasePresenter<NullPresenter.NullUI> {

    public interface NullUI extends AppUI {
    }
}
