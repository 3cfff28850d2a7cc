/*
 * On every launch this checks one boolean kept through SPEx and either shows the first-run pager
 * or goes straight to the main page. On the first run the flag is written before the UI is built.
 * The presenter supplies the pager adapter through setAdapter and moves the dots inside the layout
 * it gets from getCircleLayout. Either button starts the main page, then sign-up or login through
 * the presenter, and finishes this activity.
 */
package io.bhex.app.main.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.main.adapter.BootPageAdapter;
import io.bhex.app.main.presenter.BootPagePresenter;
import io.bhex.app.utils.IntentUtils;
import io.bhex.baselib.core.SPEx;

/**
 * 引导页(启动页面): 只在第一次启动时显示, 可以去注册或登录, 之后回到主页面;
 * 再次启动时直接进入主页面.
 */
public class BootPageActivity extends BaseActivity<BootPagePresenter, BootPagePresenter.BootPageUI> implements BootPagePresenter.BootPageUI, View.OnClickListener {

    /**
     * SPEx key of the flag; once it is true, every later launch skips this page.
     */
    private static final String KEY_BOOT_PAGE_SHOWN = "boot_page_shown";

    private ViewPager viewPager;
    private LinearLayout circleLayout;

    @Override
    protected boolean isReadyToCreateUI() {
        // When the page was already shown, the main page is started, this activity is finished and
        // false is returned instead of the base class result.
        if (SPEx.get(KEY_BOOT_PAGE_SHOWN, false)) {
            IntentUtils.goMain(this);
            finish();
            return false;
        }
        // The flag is written before the user picks anything, so leaving the app from this page
        // still counts as shown.
        SPEx.set(KEY_BOOT_PAGE_SHOWN, true);
        return super.isReadyToCreateUI();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_boot_page_layout;
    }

    @Override
    protected BootPagePresenter createPresenter() {
        return new BootPagePresenter();
    }

    @Override
    protected BootPagePresenter.BootPageUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        viewPager = viewFinder.find(R.id.boot_pager);
        circleLayout = viewFinder.find(R.id.boot_dots);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dot indicator in step with the page the user swiped to.
                getPresenter().selectDot(position);
            }
        });
        viewFinder.find(R.id.boot_sign_up).setOnClickListener(this);
        viewFinder.find(R.id.boot_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 注册、登录页关闭后回到主页面
        IntentUtils.goMain(this);
        // Only the sign-up and login views are registered, so any other id is the login button.
        if (v.getId() == R.id.boot_sign_up) {
            getPresenter().toSignUp();
        } else {
            getPresenter().toLogin();
        }
        // Finishing removes this page, so back from sign-up or login never returns here.
        finish();
    }

    @Override
    public void setAdapter(BootPageAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    @Override
    public LinearLayout getCircleLayout() {
        return circleLayout;
    }
}
