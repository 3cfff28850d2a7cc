/*
 * Base for app fragments that ties a lazily created presenter to the fragment lifecycle and tracks
 * whether the fragment is really on screen. onCreate attaches the presenter, and each new view
 * runs createView, initViews, addEvent and then the presenter's onUIReady. Start, resume, pause
 * and stop are passed on only while a view exists. Visibility is recomputed on resume, hide
 * changes and pager hint changes, combined with the parent's state, and pushed down to child
 * fragments. Progress dialogs are delegated to the host activity.
 */
package io.bhex.app.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.utils.ViewFinder;

import java.util.List;

/**
 * App中Fragment的基类.
 * 子类在 createView 中创建视图, initViews 中查找控件, addEvent 中设置监听;
 * 之后调用Presenter的onUIReady. 每次重新创建视图(例如ViewPager中被回收后)都会再走一遍.
 * <p>
 * 可见性: 已resume、没有被hide、ViewPager中是当前页(userVisibleHint)、并且父Fragment也可见时为可见;
 * 变化时调用 onVisibleChanged, 并转给Presenter.
 */
public abstract class BaseFragment<P extends BaseFragmentPresenter<V>, V extends AppUI> extends Fragment implements AppUI {

    /**
     * Created in onCreateView over the root view; stays null when createView returns no view.
     */
    protected ViewFinder viewFinder;

    private P mPresenter;
    /**
     * True between onViewCreated and onDestroyView; a fragment whose createView returns null never
     * sets it, so its presenter gets no onUIReady or lifecycle calls.
     */
    private boolean mViewReady = false;
    private boolean mDestroyed = false;
    /**
     * Last visibility value dispatched; it starts false, so a first computed false is ignored.
     */
    private boolean mVisibleToUser = false;

    protected abstract P createPresenter();

    protected abstract V getUI();

    /**
     * 创建Fragment的视图. 没有LayoutParams的视图按占满父容器放入.
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 查找、初始化控件, 在视图创建后调用
     */
    protected void initViews() {
    }

    /**
     * 设置控件的事件监听, 在initViews之后调用
     */
    protected void addEvent() {
    }

    /**
     * 第一次调用时创建Presenter
     */
    public P getPresenter() {
        if (mPresenter == null) {
            mPresenter = createPresenter();
            mPresenter.setFragment(this);
        }
        return mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDestroyed = false;
        getPresenter().attachUI(getBaseCoreActivity(), getUI());
        getPresenter().onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        if (view != null && view.getLayoutParams() == null) {
            // 子类大多不带父容器inflate, 布局根节点的LayoutParams不生效; 这里让它占满容器
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (view != null) {
            viewFinder = new ViewFinder(view);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        addEvent();
        mViewReady = true;
        // Runs on every view re-creation, so presenters that load data here reload each time a
        // pager brings the page back.
        getPresenter().onUIReady(getBaseCoreActivity(), getUI());
    }

    /**
     * 所在的Activity; 宿主不是BaseCoreActivity时为null
     */
    private BaseCoreActivity getBaseCoreActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof BaseCoreActivity ? (BaseCoreActivity) activity : null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skipped when there is no view, so the presenter's start and resume always follow its
        // onUIReady.
        if (mViewReady) {
            getPresenter().onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mViewReady) {
            getPresenter().onResume();
        }
        // Visibility is checked after the presenter's onResume, so onVisibleChanged(true) comes
        // last.
        updateVisible();
    }

    @Override
    public void onPause() {
        // 先通知不可见, 再onPause
        dispatchVisible(false);
        if (mViewReady) {
            getPresenter().onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mViewReady) {
            getPresenter().onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Invisible is reported before mViewReady is cleared, so every visible period ends with a
        // false while the view still exists.
        dispatchVisible(false);
        mViewReady = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
        // Uses the field so no presenter is created only to be destroyed.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May run before onCreate; computeVisible then yields false and, with mVisibleToUser still
        // false, nothing is dispatched.
        updateVisible();
    }

    /**
     * 可见性变化时调用; 子类覆盖时要调用super, 否则Presenter收不到
     */
    protected void onVisibleChanged(boolean visible) {
        if (mPresenter != null) {
            mPresenter.onVisibleChanged(visible);
        }
    }

    /**
     * 当前是否对用户可见(最近一次onVisibleChanged的值)
     */
    public boolean isVisibleToUser() {
        return mVisibleToUser;
    }

    private void updateVisible() {
        dispatchVisible(computeVisible());
    }

    private boolean computeVisible() {
        if (!mViewReady || !isResumed() || isHidden() || !getUserVisibleHint()) {
            return false;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof BaseFragment) {
            // A BaseFragment parent gives its already computed value, which itself includes its
            // own parents, so the check covers the whole chain.
            return ((BaseFragment) parent).isVisibleToUser();
        }
        // Other parents are judged only by their own resumed, hidden and hint state.
        return parent == null || (parent.isResumed() && !parent.isHidden() && parent.getUserVisibleHint());
    }

    private void dispatchVisible(boolean visible) {
        // Only real changes go on, so onVisibleChanged never sees the same value twice in a row.
        if (visible == mVisibleToUser) {
            return;
        }
        // The field is set before the children recompute, because their computeVisible reads this
        // fragment's isVisibleToUser.
        mVisibleToUser = visible;
        onVisibleChanged(visible);
        // 子Fragment(例如ViewPager中的页面)随父Fragment一起变化
        if (isAdded()) {
            List<Fragment> children = getChildFragmentManager().getFragments();
            for (Fragment child : children) {
                if (child instanceof BaseFragment) {
                    ((BaseFragment) child).updateVisible();
                }
            }
        }
    }

    @Override
    public void showProgressDialog(String msg_title, String msg) {
        // No dialog is shown once the view is gone or the activity is finishing; dismiss has no
        // such check, so a dialog already shown can still be closed.
        if (!isAlive()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseCoreActivity) {
            ((BaseCoreActivity) activity).showProgressDialog(msg_title, msg);
        }
    }

    @Override
    public void dismissProgressDialog() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseCoreActivity) {
            ((BaseCoreActivity) activity).dismissProgressDialog();
        }
    }

    /**
     * 已加入Activity、有视图、没有被销毁, 并且Activity没有在结束中
     */
    @Override
    public boolean isAlive() {
        FragmentActivity activity = getActivity();
        // Presenters check this in network callbacks, so results arriving after onDestroyView are
        // dropped.
        return !mDestroyed && mViewReady && isAdded() && activity != null && !activity.isFinishing();
    }
}
