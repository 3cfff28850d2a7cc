/*
 * Gives the purchase success page a presenter that makes no requests; its UI interface adds
 * nothing to AppUI.
 */
package io.bhex.app.point.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;

/**
 * 购买成功页: 只显示打开时带来的结果
 */
public class PointCardBuySuccessPresenter extends BasePresenter<PointCardBuySuccessPresenter.PointCardBuySuccessUI> {

    public interface PointCardBuySuccessUI extends AppUI {
    }
}
