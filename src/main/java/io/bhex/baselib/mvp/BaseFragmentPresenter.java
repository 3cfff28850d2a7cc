/*
 * Presenter variant for Fragments: it stores the host Fragment and adds two no-op hooks, onCreate
 * and onVisibleChanged, that subclasses override. All other lifecycle forwarding comes from
 * BasePresenter.
 */
package io.bhex.baselib.mvp;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment用的Presenter: 在BasePresenter之外还能拿到所在的Fragment,
 * 并收到 onCreate 和可见性变化(onVisibleChanged).
 * <p>
 * 调用顺序: setFragment → onCreate → (每次创建视图后) onUIReady → onStart → onResume
 * → onVisibleChanged(true) ... onVisibleChanged(false) → onPause → onStop → onDestroy.
 */
public class BaseFragmentPresenter<V extends BaseUI> extends BasePresenter<V> {

    /**
     * Null until the Fragment calls setFragment, so getFragment returns null before that.
     */
    private Fragment mFragment;

    /**
     * 由Fragment在创建Presenter后调用
     */
    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    /**
     * Fragment的onCreate, 这时还没有视图
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * 界面对用户可见或不可见时调用(resume/pause、hide/show、ViewPager切换页面都会引起).
     * 同一状态不会连续调用两次.
     */
    public void onVisibleChanged(boolean isVisible) {
    }
}
