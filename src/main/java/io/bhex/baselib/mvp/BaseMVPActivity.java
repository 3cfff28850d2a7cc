/*
 * Generic Activity base that wires a presenter to the MVP lifecycle. onCreate attaches a lazily
 * created presenter to the UI, lets the subclass build its layout, and then signals onUIReady.
 * Each later lifecycle callback is forwarded only while mUIReady is set. Setup forwarding happens
 * after super, teardown forwarding before super, so the presenter always sees a live Activity.
 */
package io.bhex.baselib.mvp;

import android.os.Bundle;

/**
 * MVP的Activity基类.
 * onCreate中依次: 创建Presenter → setContentView() (子类设置布局、初始化视图和事件)
 * → presenter.onUIReady(this, getUI()); 之后把 onStart/onResume/onPause/onStop/onDestroy 转给Presenter.
 *
 * @param <P> Presenter
 * @param <V> Presenter使用的界面接口, 一般由Activity自己实现
 */
public abstract class BaseMVPActivity<P extends BasePresenter<V>, V extends BaseUI> extends BaseCoreActivity {

    private P mPresenter;
    /**
     * onUIReady已经调用过; 没有建立界面时(见 isReadyToCreateUI)生命周期不转给Presenter
     */
    private boolean mUIReady = false;

    protected abstract P createPresenter();

    protected abstract V getUI();

    /**
     * 设置布局并初始化视图, 例如 setContentView(R.layout.xxx) 后查找控件、设置监听.
     */
    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this returns false, no presenter is created and mUIReady stays false, so every
        // lifecycle forward below is skipped.
        if (!isReadyToCreateUI()) {
            return;
        }
        // Presenter先创建并关联界面, 这样setContentView()中(initView等)也可以用getPresenter()
        getPresenter().attachUI(this, getUI());
        setContentView();
        mUIReady = true;
        mPresenter.onUIReady(this, getUI());
    }

    /**
     * 返回false时不建立界面和Presenter(例如需要先登录而已经结束的页面). 默认true.
     */
    protected boolean isReadyToCreateUI() {
        return true;
    }

    /**
     * 第一次调用时创建Presenter
     */
    public P getPresenter() {
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        return mPresenter;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mUIReady) {
            mPresenter.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mUIReady) {
            mPresenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Teardown hooks run before super so the presenter still sees the Activity in its earlier
        // state.
        if (mUIReady) {
            mPresenter.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (mUIReady) {
            mPresenter.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mUIReady) {
            // Cleared before calling onDestroy so the presenter is destroyed at most once, even if
            // onDestroy reaches here again.
            mUIReady = false;
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
