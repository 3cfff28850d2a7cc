/*
 * Hosts the spot market page as a child fragment and lets that page ask whether this tab is
 * currently visible. It uses a plain presenter and acts as its own UI. initViews reuses the child
 * found by tag, or adds a new one, and then hands it the visibility control.
 */
package io.bhex.app.market.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.base.BaseFragment;
import io.bhex.baselib.mvp.BaseFragmentPresenter;

/**
 * 行情tab: 装着币币行情页(BBMarketFragment), 并告诉它行情tab是否选中
 */
public class MarketFragment extends BaseFragment<BaseFragmentPresenter<AppUI>, AppUI> {
    private static final String TAG_BB_MARKET = "bb_market";

    /**
     * 行情页问行情tab是否选中
     */
    public interface HomeMarktControl {
        /**
         * Each call reads isVisibleToUser() at that moment, so the answer follows the current tab
         * state rather than a value stored when the control was set.
         */
        boolean IsSelected();
    }

    @Override
    protected BaseFragmentPresenter<AppUI> createPresenter() {
        return new BaseFragmentPresenter<>();
    }

    @Override
    protected AppUI getUI() {
        return this;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_layout, null, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Looking the child up by tag keeps a single market page when the view is rebuilt, instead
        // of adding a second one each time.
        BBMarketFragment bbMarketFragment = (BBMarketFragment) getChildFragmentManager().findFragmentByTag(TAG_BB_MARKET);
        if (bbMarketFragment == null) {
            bbMarketFragment = new BBMarketFragment();
            getChildFragmentManager().beginTransaction().add(R.id.market_content, bbMarketFragment, TAG_BB_MARKET).commitAllowingStateLoss();
        }
        // The control is set in both branches, so a child found by tag gets it as well as a newly
        // added one. The object is set up right away, even though the add is only committed later.
        bbMarketFragment.setHomeControl(new HomeMarktControl() {
            @Override
            public boolean IsSelected() {
                return isVisibleToUser();
            }
        });
    }
}
