/*
 * Only gives the all-option-orders screen a presenter and UI type; it sends no requests and holds
 * no state.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;

/**
 * 期权的全部委托: 各页(当前委托、持仓、历史委托、成交、交割)各自请求, 页面本身不请求.
 */
public class AllOptionOrderPresenter extends BasePresenter<AllOptionOrderPresenter.AllOptionOrderUI> {

    public interface AllOptionOrderUI extends AppUI {
    }
}
