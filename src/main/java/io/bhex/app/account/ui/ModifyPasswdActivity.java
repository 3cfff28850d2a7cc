/*
 * Collects the old password and the new one twice, and passes the three inputs to the presenter's
 * updatePasswd when the confirm button is tapped. The activity itself watches all three fields,
 * and each edit re-checks that none of them is empty. The button is enabled only while all three
 * hold text, and no other rule, such as whether the two new entries match, is tested in this
 * class.
 */
package io.bhex.app.account.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import io.bhex.app.R;
import io.bhex.app.account.presenter.ModifyPasswdPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.view.InputView;
import io.bhex.app.view.TopBar;

public class ModifyPasswdActivity extends BaseActivity<ModifyPasswdPresenter, ModifyPasswdPresenter.ModifyPasswdUI> implements ModifyPasswdPresenter.ModifyPasswdUI,View.OnClickListener,TextWatcher {

    private TopBar topBar;
    private InputView passwdOld;
    private InputView passwdNew;
    private InputView passwdNew2;
    private Button btnSure;

    @Override
    protected ModifyPasswdPresenter createPresenter() {
        return new ModifyPasswdPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        topBar = (TopBar) viewFinder.find(R.id.topBar);
        topBar.setLeftImg(CommonUtil.isBlackMode() ? R.mipmap.btn_head_back : R.mipmap.btn_head_back);
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Looked up before the watchers are attached, because checkEditText sets its enabled
        // state.
        btnSure = (Button) viewFinder.find(R.id.btn_sure);

        passwdOld = (InputView) viewFinder.find(R.id.passwd_old);
        passwdOld.setInputHint(getString(R.string.string_passwd_old));
        passwdOld.setInputMode(2);

        passwdNew = (InputView) viewFinder.find(R.id.passwd_new);
        passwdNew.setInputHint(getString(R.string.string_passwd_new));
        passwdNew.setInputMode(2);

        passwdNew2 = (InputView) viewFinder.find(R.id.passwd_new2);
        passwdNew2.setInputHint(getString(R.string.string_passwd_new2));
        passwdNew2.setInputMode(2);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.btn_sure).setOnClickListener(this);
        // One watcher, this activity, serves all three fields, so an edit in any of them calls
        // checkEditText.
        passwdOld.addTextWatch(this);
        passwdNew.addTextWatch(this);
        passwdNew2.addTextWatch(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_modify_passwd_layout;
    }

    @Override
    protected ModifyPasswdPresenter.ModifyPasswdUI getUI() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // The InputView objects themselves are passed, not their strings.
                getPresenter().updatePasswd(passwdOld,passwdNew,passwdNew2);
                break;
            default:
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkEditText();
    }

    /**
     * Enables the button only when all three strings are non-empty. For example, filling the old
     * and new fields while the confirmation stays empty keeps it disabled. TextUtils.isEmpty also
     * treats null as empty.
     */
    private void checkEditText(){
        String passwdOldStr = passwdOld.getInputString();
        String passwdNewStr = passwdNew.getInputString();
        String passwdNew2Str = passwdNew2.getInputString();

        if (TextUtils.isEmpty(passwdOldStr) || TextUtils.isEmpty(passwdNewStr) || TextUtils.isEmpty(passwdNew2Str)) {
            btnSure.setEnabled(false);
        } else {
            btnSure.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
