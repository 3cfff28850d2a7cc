/*
 * Passes each depth update straight to the depth chart while its UI is alive. The presenter is on
 * the EventBus from onCreate until onDestroy and handles events on the main thread. Unlike the
 * book list, it keeps no copy, so an update that arrives while the UI is gone is lost.
 */
package io.bhex.app.kline.presenter;

import android.os.Bundle;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.sdk.quote.bean.DepthDataBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 深度图: 深度由K线页的订阅经 EventBus 送来(DepthDataBean)
 */
public class DepthViewFragmentPresenter extends BaseFragmentPresenter<DepthViewFragmentPresenter.DepthViewUI> {

    public interface DepthViewUI extends AppUI {
        void showDepthView(DepthDataBean depthData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DepthDataBean depthData) {
        if (getUI() != null && getUI().isAlive()) {
            getUI().showDepthView(depthData);
        }
    }
}
