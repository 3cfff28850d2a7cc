/*
 * Base presenter holding the owning Activity and the UI interface, set first by attachUI and again
 * by onUIReady. It resolves resources and strings through the Activity when there is one, or else
 * through the Application. Every lifecycle hook is an empty method for subclasses to override.
 * Both references are never cleared, so a destroyed UI stays reachable through getUI.
 */
package io.bhex.baselib.mvp;

import android.content.res.Resources;

import io.bhex.baselib.core.CApplication;

/**
 * MVP的Presenter基类.
 * 由界面(BaseMVPActivity/BaseFragment)创建后先attachUI, 界面准备好之后调用 onUIReady(activity, ui),
 * 之后把界面的生命周期(onStart/onResume/onPause/onStop/onDestroy)转给Presenter.
 * <p>
 * 界面销毁后 getUI() 仍返回原来的界面, 晚到的回调应先检查 getUI().isAlive().
 */
public class BasePresenter<V extends BaseUI> {

    private BaseCoreActivity mActivity;
    private V mUI;

    /**
     * 界面创建Presenter后立即调用, 这样界面初始化期间(onUIReady之前)getActivity()/getUI()也可用
     */
    public void attachUI(BaseCoreActivity activity, V ui) {
        this.mActivity = activity;
        this.mUI = ui;
    }

    /**
     * 界面(视图、事件)已经初始化完成时调用; 子类覆盖时先调用super, 之后才能用 getUI()/getActivity().
     *
     * @param activity 界面所在的Activity, 宿主不是BaseCoreActivity时为null
     * @param ui       界面
     */
    public void onUIReady(BaseCoreActivity activity, V ui) {
        // Assigns the same fields as attachUI, so a presenter attached once gets the same values
        // again here.
        this.mActivity = activity;
        this.mUI = ui;
    }

    public V getUI() {
        return mUI;
    }

    public BaseCoreActivity getActivity() {
        return mActivity;
    }

    /**
     * Activity的资源(带当前语言); 还没有Activity时用Application的资源.
     */
    public Resources getResources() {
        if (mActivity != null) {
            return mActivity.getResources();
        }
        // Used when no Activity has been attached yet, such as a presenter used before attachUI.
        return CApplication.getInstance().getResources();
    }

    public String getString(int resId) {
        return getResources().getString(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        // formatArgs are applied by Resources.getString with String.format rules, e.g. a "%1$s"
        // placeholder with "BTC" yields that text.
        return getResources().getString(resId, formatArgs);
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
