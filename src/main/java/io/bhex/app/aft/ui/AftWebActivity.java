/*
 * Full-screen web activity that hosts one AftWebViewFragment in its fragment container. The static
 * launch helpers put "url" and "title" into intent extras, and initView copies them into the
 * fragment's arguments. The back key is first offered to the fragment's own page history. Activity
 * results and permission results that arrive at the activity are forwarded to the same fragment.
 * The presenter is a NullPresenter, and the activity serves as its own UI.
 */
package io.bhex.app.aft.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import io.bhex.app.R;
import io.bhex.app.aft.AftWebViewFragment;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.web.presenter.NullPresenter;

public class AftWebActivity extends BaseActivity<NullPresenter, NullPresenter.NullUI> implements NullPresenter.NullUI {

    /**
     * Set in initView to either the fragment restored into R.id.fragment_container or a freshly
     * created one. It is null before initView runs, which is why the key and result callbacks
     * check it.
     */
    private AftWebViewFragment mWebviewFragment;

    @Override
    protected NullPresenter createPresenter() {
        return new NullPresenter();
    }

    /**
     * Starts the page from any Context. The extras "url" and "title" are read back in initView
     * under the same keys, so renaming one side breaks the hand-off.
     */
    public static void runActivity(final Context mContext, final String title, final String url) {
        Intent mIntent = new Intent(mContext, AftWebActivity.class);
        mIntent.putExtra("url", url);
        mIntent.putExtra("title", title);
        mContext.startActivity(mIntent);
    }

    /**
     * Puts the same extras as runActivity but starts the activity for a result, so the caller's
     * onActivityResult receives requestCode when this activity finishes.
     */
    public static void runActivityForResult(final Activity mContext, final String title, final String url, final int requestCode) {
        Intent mIntent = new Intent(mContext, AftWebActivity.class);
        mIntent.putExtra("url", url);
        mIntent.putExtra("title", title);
        mContext.startActivityForResult(mIntent, requestCode);
    }


    @Override
    protected void initView() {
        super.initView();
        // A fragment restored after the activity is recreated is reused; otherwise a new one is
        // added.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        mWebviewFragment = restored instanceof AftWebViewFragment ? (AftWebViewFragment) restored : new AftWebViewFragment();
        Bundle bundle = new Bundle();
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        // Hides the top bar view in the content layout. This assumes
        // activity_fragment_container_layout contains R.id.topBar.
        findViewById(R.id.topBar).setVisibility(View.GONE);
        bundle.putString("url", url);
        bundle.putString("title", title);
        // The bundle is built every time, but only a new fragment gets it and an add transaction.
        // A restored fragment keeps the arguments it was saved with, and adding it again would put
        // a second copy in the container.
        if (mWebviewFragment != restored) {
            mWebviewFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mWebviewFragment).commit();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebviewFragment != null && mWebviewFragment.isVisible()) {
                // A true result from GoBack means the fragment consumed the key and the activity
                // stays open; otherwise the default back handling runs.
                if (mWebviewFragment.GoBack()) return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first, then the fragment receives it whatever the
        // requestCode.
        if (mWebviewFragment != null) {
            mWebviewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mWebviewFragment != null) {
            // Permission results are passed on the same way, after the base class has handled
            // them.
            mWebviewFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_fragment_container_layout;
    }

    @Override
    protected NullPresenter.NullUI getUI() {
        return this;
    }

}
