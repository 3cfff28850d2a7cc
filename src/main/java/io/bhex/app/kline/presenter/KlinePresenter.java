/*
 * Keeps a kline screen fed with live ticker and order-book depth for the exchange and symbol that
 * the attached KlineUI reports. onResume opens both QuoteApi socket subscriptions and onPause
 * closes them, so pushes only arrive while the screen is in front. Ticker pushes are filtered to
 * the UI's symbol and handed to showTicker, while depth pushes are not given to the UI: their
 * first entry is posted on the default EventBus.
 */
package io.bhex.app.kline.presenter;

import android.text.TextUtils;

import io.bhex.app.base.AppUI;
import io.bhex.app.kline.bean.PriceDigits;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.DepthSocketResponse;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.quote.bean.TickerListBean;
import io.bhex.sdk.socket.NetWorkObserver;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class KlinePresenter extends BasePresenter<KlinePresenter.KlineUI> {
    @Override
    public void onUIReady(BaseCoreActivity activity, KlineUI ui) {
        super.onUIReady(activity, ui);
    }

    /**
     * getExchangeId and getSymbols are read each time a subscription opens, so they must return
     * valid values before onResume runs.
     */
    public interface KlineUI extends AppUI{
        void setCurrentPriceDigits(PriceDigits priceDigits);
        void showTicker(TickerBean tickerBean);
        void getTickerFailed(String error);
        String getExchangeId();
        String getSymbols();
    }

    @Override
    public void onResume() {
        super.onResume();
        getTicker();
        requestDepthData();
    }

    @Override
    public void onPause() {
        super.onPause();
        QuoteApi.UnSubTickers();
        QuoteApi.UnSubDepthData();
    }

    //获取ticker
    public void getTicker(){
        QuoteApi.SubTicker(getUI().getExchangeId(), getUI().getSymbols(), new NetWorkObserver<TickerListBean>() {
            @Override
            public void onShowUI(TickerListBean tickerListBean) {
                // Pushes can arrive after the screen has gone, so each one is dropped unless the
                // UI is still attached and alive.
                if(getUI()==null || !getUI().isAlive() || tickerListBean==null) return;
                List<TickerBean> tickerBeans = tickerListBean.getData();
                if(tickerBeans!=null){
                    for(TickerBean bean:tickerBeans){
                        String symbol = bean.getS();
                        if(!TextUtils.isEmpty(symbol)){
                            // Only beans whose id equals the UI's symbol reach showTicker, and
                            // beans with an empty id are skipped.
                            if(symbol.equals(getUI().getSymbols())) {
                                getUI().showTicker(bean);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }

    public void requestDepthData(){
        QuoteApi.SubDepthData(getUI().getExchangeId(), getUI().getSymbols(), new NetWorkObserver<DepthSocketResponse>() {
            @Override
            public void onShowUI(DepthSocketResponse depthResponse) {
                if(getUI()==null || !getUI().isAlive() || depthResponse==null) return;

                if(depthResponse.data!=null && depthResponse.data.size()>0 && depthResponse.data.get(0)!=null){
                    // price direction flag, defaults to true when absent
                    boolean priceState = true;
                    // A missing top-level f leaves the flag true, and otherwise its value is
                    // copied onto the first entry so subscribers can read it from the posted
                    // object.
                    if(depthResponse.f!=null){
                        priceState = depthResponse.f;
                    }
                    depthResponse.data.get(0).f = priceState;

                    // Only the first data entry is posted, and any later entries in the same push
                    // are not forwarded.
                    EventBus.getDefault().post(depthResponse.data.get(0));
                }
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }

}
