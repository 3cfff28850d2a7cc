/*
 * Paging contract for list fragments: the first page loads in onUIReady, which BaseFragment calls
 * on every view creation, and refresh and loadMore just call getData with false or true.
 */
package io.bhex.app.base;

import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;

/**
 * 分页列表(BaseListFreshFragment)的Presenter: 界面准备好后加载第一页,
 * 下拉刷新时 refresh() 重新加载第一页, 滑到底部时 loadMore() 加载下一页.
 * 子类实现 getData(isLoadMore), 每次加载结束时调用界面的 loadMoreComplete / loadMoreFailed / loadEnd 之一.
 */
public abstract class BaseListFreshPresenter<V extends BaseListFreshPresenter.BaseListFreshUI> extends BaseFragmentPresenter<V> {

    public interface BaseListFreshUI extends AppUI {
        /**
         * 本次加载完成, 还可以继续加载
         */
        void loadMoreComplete();

        /**
         * 本次加载失败
         */
        void loadMoreFailed();

        /**
         * 没有更多数据了
         */
        void loadEnd();
    }

    /**
     * 加载数据
     *
     * @param isLoadMore true加载下一页, false重新加载第一页
     */
    public abstract void getData(boolean isLoadMore);

    @Override
    public void onUIReady(BaseCoreActivity activity, V ui) {
        super.onUIReady(activity, ui);
        // A re-created view therefore starts again from the first page, matching the adapter reset
        // in BaseListFreshFragment.initViews.
        getData(false);
    }

    public void refresh() {
        getData(false);
    }

    public void loadMore() {
        getData(true);
    }
}
