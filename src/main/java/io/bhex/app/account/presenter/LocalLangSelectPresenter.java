/*
 * Lets the user pick a locale from every LocalKind value. When the UI is ready, it lists them all
 * and preselects the stored current one. setSelect only changes the in-memory choice; nothing is
 * stored until saveSelect writes it through RateAndLocalManager.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.sdk.data_manager.RateAndLocalManager;

public class LocalLangSelectPresenter extends BasePresenter<LocalLangSelectPresenter.LocalListUI> {

  public RateAndLocalManager.LocalKind mLocals[];
  public RateAndLocalManager.LocalKind mSelectLocal;

  //fun is save user setting.
  public void saveSelect() {
    // Saves whatever mSelectLocal holds: the stored value unless setSelect changed it, and null if
    // onUIReady has not run yet.
    RateAndLocalManager.GetInstance(getActivity()).SetCurLocalKind(getActivity(), mSelectLocal);
  }

  public void setSelect(RateAndLocalManager.LocalKind mSelectLocal) {
    this.mSelectLocal = mSelectLocal;
  }

  public interface LocalListUI extends AppUI {
    void showLocalList(RateAndLocalManager.LocalKind localKindArray[]);
  }

  @Override
  public void onUIReady(BaseCoreActivity activity, LocalLangSelectPresenter.LocalListUI ui) {
    super.onUIReady(activity, ui);
    mLocals = RateAndLocalManager.LocalKind.values();
    mSelectLocal = RateAndLocalManager.GetInstance(getActivity()).getCurLocalKind();
    getUI().showLocalList(mLocals);
  }
}
