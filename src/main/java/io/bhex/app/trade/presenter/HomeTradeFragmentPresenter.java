package io.bhex.app.trade.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseFragmentPresenter;

/**
 * The trade tab's frame: its pages (spot, option, OTC) load their own data.
 */
public class HomeTradeFragmentPresenter extends BaseFragmentPresenter<HomeTradeFragmentPresenter.HomeTradeUI> {

    public interface HomeTradeUI extends AppUI {
    }
}
