/*
 * Shows the account's authenticator secret key once the presenter hands it to showGABindInfo. That
 * call also enables the next button, which opens the bind screen and closes this one.
 */
package io.bhex.app.account.ui;

import android.view.View;

import io.bhex.app.R;
import io.bhex.app.account.presenter.GABindHelpPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.IntentUtils;
import io.bhex.sdk.security.bean.GAInfoResponse;

/**
 * 绑定谷歌认证第一步: 显示账户的密钥, 用户填入谷歌认证器后进入绑定
 */
public class GABindHelpActivity extends BaseActivity<GABindHelpPresenter, GABindHelpPresenter.GABindHelpUI> implements GABindHelpPresenter.GABindHelpUI, View.OnClickListener {

    @Override
    protected int getContentView() {
        return R.layout.activity_ga_bind_help_layout;
    }

    @Override
    protected GABindHelpPresenter createPresenter() {
        return new GABindHelpPresenter();
    }

    @Override
    protected GABindHelpPresenter.GABindHelpUI getUI() {
        return this;
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void showGABindInfo(GAInfoResponse response) {
        viewFinder.textView(R.id.ga_secret).setText(response.getSecretKey());
        // The button is enabled here, after the key is set, so moving on follows the key being on
        // screen.
        viewFinder.find(R.id.btn_next).setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            IntentUtils.goBindGA(this);
            // Finishing after the jump keeps this help screen out of the back stack.
            finish();
        }
    }
}
