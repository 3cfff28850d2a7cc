/*
 * Gives the ads screen a presenter type; its OtcAdsUI adds nothing beyond AppUI and the presenter
 * keeps no state.
 */
package io.bhex.app.otc.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;

/**
 * 我的广告: 两个标签页各自的OtcAdsOrderPresenter取数据, 这里没有请求
 */
public class OtcAdsPresenter extends BasePresenter<OtcAdsPresenter.OtcAdsUI> {

    public interface OtcAdsUI extends AppUI {
    }
}
