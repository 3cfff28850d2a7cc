/*
 * Presenter with no behaviour of its own, binding BasePresenter to the empty UpdateUI view
 * interface.
 */
package io.bhex.baselib.update;

import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.mvp.BaseUI;

/**
 * UpdateDialogActivity的Presenter: 更新对话框只显示Intent带来的数据, 没有自己的请求
 */
public class UpdatePresenter extends BasePresenter<UpdatePresenter.UpdateUI> {

    public interface UpdateUI extends BaseUI {
    }
}
