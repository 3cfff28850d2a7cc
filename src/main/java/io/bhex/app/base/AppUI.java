package io.bhex.app.base;

import io.bhex.baselib.mvp.BaseUI;

/**
 * App中所有Presenter界面接口的父接口; BaseActivity和BaseFragment已经实现了它的方法
 * (showProgressDialog / dismissProgressDialog / isAlive).
 */
public interface AppUI extends BaseUI {
}
