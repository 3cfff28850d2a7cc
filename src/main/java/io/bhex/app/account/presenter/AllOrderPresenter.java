/*
 * Only gives the all-exchange-orders screen a presenter and UI type, with no requests or state of
 * its own.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;

/**
 * 币币的全部委托: 当前委托和历史委托两页各自请求, 页面本身不请求.
 */
public class AllOrderPresenter extends BasePresenter<AllOrderPresenter.AllOrderUI> {

    public interface AllOrderUI extends AppUI {
    }
}
