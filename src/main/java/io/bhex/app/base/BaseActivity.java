/*
 * Base for app pages: wraps the context with the chosen language, turns away pages that need login
 * when no user is logged in, then inflates the layout, applies an optional status bar colour and
 * runs initView and addEvent in that order. Subclasses only supply the layout id and override the
 * hooks; the base MVP activity decides when isReadyToCreateUI and setContentView run.
 */
package io.bhex.app.base;

import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import io.bhex.app.utils.IntentUtils;
import io.bhex.baselib.mvp.BaseMVPActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.data_manager.RateAndLocalManager;

/**
 * App页面的基类.
 * 子类给出布局(getContentView), 在 initView 中查找控件, 在 addEvent 中设置监听;
 * 两者都在Presenter的onUIReady之前执行.
 * <p>
 * isNeedLogin()返回true的页面只给已登录的用户打开: 未登录时转到登录页, 本页面直接结束,
 * 不建立界面也不创建Presenter. 登录后回到打开它的页面, 再次进入即可.
 */
public abstract class BaseActivity<P extends BasePresenter<V>, V extends AppUI> extends BaseMVPActivity<P, V> implements AppUI {

    /**
     * 需要登录的页面转登录时的来源: 登录成功后登录页只是关闭(见LoginActivity.loginSuccess)
     */
    public static final String LOGIN_CALLER_NEED_LOGIN = "login_caller_tab_account";

    /**
     * 页面布局id
     */
    protected abstract int getContentView();

    /**
     * 查找、初始化控件; 在setContentView之后调用
     */
    protected void initView() {
    }

    /**
     * 设置控件的事件监听; 在initView之后调用
     */
    protected void addEvent() {
    }

    /**
     * 页面是否需要登录才能打开, 默认不需要
     */
    protected boolean isNeedLogin() {
        return false;
    }

    /**
     * 状态栏颜色(颜色值, 不是资源id); 0表示使用主题的颜色. 只在Android 5.0及以上生效.
     */
    protected int setStatusBarColor() {
        return 0;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // 按用户选择的语言建立Context, 这样首次加载布局时就是所选语言
        if (Build.VERSION.SDK_INT >= 24) {
            // From Android 7.0 (API 24) the wrapped context carries the chosen locale; on older
            // versions the context is used unchanged.
            super.attachBaseContext(RateAndLocalManager.wrapContext(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected boolean isReadyToCreateUI() {
        if (isNeedLogin() && !UserInfo.isLogin()) {
            IntentUtils.goLogin(this, LOGIN_CALLER_NEED_LOGIN);
            // finish() plus false means this page never shows; returning true lets the base go on
            // and build the UI.
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(getContentView());
        applyStatusBarColor();
        initView();
        addEvent();
    }

    private void applyStatusBarColor() {
        int color = setStatusBarColor();
        // A colour of 0 is also fully transparent black, so a transparent bar cannot be requested
        // here; below API 21 the window has no setStatusBarColor.
        if (color == 0 || Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = getWindow();
        // The translucent flag must be cleared and the draw-system-bar-backgrounds flag set,
        // otherwise setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
