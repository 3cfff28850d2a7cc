/*
 * Holds no state and makes no requests; its UI interface adds nothing to AppUI.
 */
package io.bhex.app.point.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;

/**
 * 点卡流水页: 两个子页(余额流水、购买记录)各自加载
 */
public class PointCardFlowPresenter extends BasePresenter<PointCardFlowPresenter.PointCardBuyFlowUI> {

    public interface PointCardBuyFlowUI extends AppUI {
    }
}
