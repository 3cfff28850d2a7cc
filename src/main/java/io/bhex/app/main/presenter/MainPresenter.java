/*
 * Handles fragment switching and the back key for the main activity. showFragment keeps one
 * fragment per class, tagged with the class name, hides all the others, and shows or creates the
 * requested one in main_fragment. handleKeyUp first offers a key to visible fragments that
 * implement KeyEventHandler. If none consumes it, BACK is treated as a two-press exit with a
 * three-second window.
 */
package io.bhex.app.main.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.main.ui.KeyEventHandler;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.ToastUtils;

import java.util.List;

public class MainPresenter extends BasePresenter<MainPresenter.MainUI> {

    /**
     * The fragment returned by the latest showFragment call, either found by its tag or newly
     * built.
     */
    private Fragment curFragment;

    @Override
    public void onUIReady(BaseCoreActivity activity, MainPresenter.MainUI ui) {
        super.onUIReady(activity, ui);
    }

    public Fragment showFragment(Class clss, Bundle args) {
        return showFragment(clss, args, false);
    }

    /**
     * Because fragments are reused by tag, a class is instantiated only once while the fragment
     * manager holds it. args are used when the fragment is created. On reuse they replace the
     * current arguments only when overide is true and the fragment already has a Bundle.
     */
    public Fragment showFragment(Class cls, Bundle args, boolean overide) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        curFragment = fm.findFragmentByTag(cls.getName());

        FragmentTransaction trans = fm.beginTransaction();
        trans.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        // Every fragment is hidden, including the target if it already exists. The show call below
        // reverses that for the target within the same transaction.
        if (fm.getFragments() != null) {
            for (Fragment frg : fm.getFragments()) {
                if (frg != null) {
                    trans.hide(frg);
                }
            }
        }

        if (curFragment == null) {
            DebugLog.d("build fragment " + cls.getSimpleName());
            curFragment = Fragment.instantiate(getActivity(), cls.getName(), args);
            trans.add(R.id.main_fragment, curFragment, cls.getName());
        } else {
            if (overide && curFragment.getArguments() != null) {
                curFragment.getArguments().clear();
                curFragment.getArguments().putAll(args);
            }
            trans.show(curFragment);
        }

        // commitAllowingStateLoss lets the switch run even after the activity has saved its state,
        // but the change may then be lost when state is restored.
        trans.commitAllowingStateLoss();

        return curFragment;
    }

    /**
     * An intent without extras is ignored. Otherwise it becomes the activity's current intent, so
     * later getIntent calls see its extras.
     */
    public void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            return;
        }

        getActivity().setIntent(intent);
    }

    private boolean mExit = false;

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        List<Fragment> mFraments = getActivity().getSupportFragmentManager().getFragments();
        // Walks the fragment list from the end, so fragments added later get the key first. The
        // first visible handler that returns true consumes the key.
        for (int i = mFraments.size() - 1; i >= 0; i--) {
            if (mFraments.get(i) != null) {
                if (!mFraments.get(i).isHidden() && mFraments.get(i) instanceof KeyEventHandler) {
                    if (((KeyEventHandler) mFraments.get(i)).onKeyUp(keyCode, event)) {
                        return true;
                    }
                }
            }
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A second BACK inside the window cancels the pending reset, stores app_exit as 1,
                // finishes the activity and ends the process.
                if (mExit) {
                    getUI().getBottomView().removeCallbacks(exitRevert);
                    SPEx.set("app_exit", 1);
                    getActivity().finish();
                    System.exit(0);
                    return true;
                }

                // The first BACK sets mExit, shows the exit hint, and posts exitRevert on the
                // bottom view to clear the flag after 3000 ms. A second press at 2 s exits, while
                // a press at 4 s only starts a new window.
                mExit = true;
                ToastUtils.showShort(getActivity(), getResources().getString(R.string.string_tips_exit));
                getUI().getBottomView().postDelayed(exitRevert, 3000);
                return true;
        }
        // Keys other than BACK that no fragment consumed are left to the caller.
        return false;
    }

    /**
     * Posted and removed by reference, so postDelayed and removeCallbacks must use this same
     * instance for the cancel to work.
     */
    private Runnable exitRevert = new Runnable() {
        @Override
        public void run() {
            mExit = false;
        }
    };

    public interface MainUI extends AppUI {
        void setTabChecked(int tabIndex);

        int getTabCheckedIndex();

        View getBottomView();
    }
}
