/*
 * Hosts a single CoinPlusOrdersFragment in the fragment container, under a top bar whose left
 * button acts as back. The activity loads no data of its own, so it uses a NullPresenter and is
 * its own NullUI. Both list screens check UserInfo.isLogin before opening it.
 */
package io.bhex.app.finance.ui;

import android.support.v4.app.Fragment;
import android.view.View;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.view.TopBar;
import io.bhex.app.web.presenter.NullPresenter;

public class CoinPlusOrdersActivity extends BaseActivity<NullPresenter, NullPresenter.NullUI> implements NullPresenter.NullUI{

    private TopBar topBar;
    private CoinPlusOrdersFragment mCoinPlusOrdersFragment;

    @Override
    protected NullPresenter createPresenter() {
        return new NullPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        topBar = findViewById(R.id.topBar);
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A recreated activity reuses the fragment restored in fragment_container instead of
        // adding a new instance.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        mCoinPlusOrdersFragment = restored instanceof CoinPlusOrdersFragment ? (CoinPlusOrdersFragment) restored : new CoinPlusOrdersFragment();
        topBar.setTitle(getString(R.string.string_asset_coinplus_order));
        // Identity check: the fragment is added only when a new instance was just made. A restored
        // fragment is already attached, and adding it again would put a second copy in the same
        // container.
        if (mCoinPlusOrdersFragment != restored) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mCoinPlusOrdersFragment).commit();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_fragment_container_layout;
    }

    @Override
    protected NullPresenter.NullUI getUI() {
        return this;
    }

    /**
     * Returns true. The orders shown belong to the signed-in account, matching the login checks
     * made by the list screens before they open this one.
     */
    @Override
    protected boolean isNeedLogin() {
        return true;
    }
}
