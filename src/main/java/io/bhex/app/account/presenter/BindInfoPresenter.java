/*
 * A presenter with no behaviour of its own, whose UI interface adds nothing to AppUI.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;

public class BindInfoPresenter extends BasePresenter<BindInfoPresenter.BindInfoUI> {

    public BindInfoPresenter(){}

    public interface BindInfoUI extends AppUI{}

}
