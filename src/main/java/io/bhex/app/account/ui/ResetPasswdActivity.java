/*
 * Final step of a password reset: the user enters a new password twice, and it is sent to the
 * presenter together with account details taken from the launching intent. The extras isEmail,
 * account, nationalCode and orderId are read once in initView and passed unchanged to resetPasswd
 * when the confirm button is pressed. Both password fields share this activity as their
 * TextWatcher, so every edit re-checks whether the confirm button should be enabled. Any
 * comparison or validation of the two entries happens in the presenter, which receives the
 * InputView objects themselves.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import io.bhex.app.R;
import io.bhex.app.account.presenter.ResetPasswdPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.view.InputView;
import io.bhex.app.view.TopBar;

public class ResetPasswdActivity extends BaseActivity<ResetPasswdPresenter, ResetPasswdPresenter.ResetPasswdUI> implements ResetPasswdPresenter.ResetPasswdUI,View.OnClickListener, TextWatcher{

    private TopBar topBar;
    /**
     * These "" defaults are overwritten in initView by getStringExtra, which returns null for any
     * extra the intent lacks.
     */
    private String account = "";
    private String orderId = "";
    private String nationalCode = "";
    private boolean isEmail;

    private Button btnSure;

    private InputView passwdNew;
    private InputView passwdNew2;

    @Override
    protected ResetPasswdPresenter createPresenter() {
        return new ResetPasswdPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        topBar = viewFinder.find(R.id.topBar);
        CommonUtil.isBlackMode();
        topBar.setLeftImg(R.mipmap.btn_head_back);
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        if (intent!=null){
            // When the extra is absent, the account is treated as an email account.
            isEmail = intent.getBooleanExtra("isEmail",true);
            account = intent.getStringExtra("account");
            nationalCode = intent.getStringExtra("nationalCode");
            orderId = intent.getStringExtra("orderId");
        }

        btnSure = viewFinder.find(R.id.btn_sure);
        passwdNew = viewFinder.find(R.id.passwd_new);
        passwdNew.setInputHint(getString(R.string.string_passwd_new));
        passwdNew.setInputMode(2);
        passwdNew2 = viewFinder.find(R.id.passwd_new2);
        passwdNew2.setInputHint(getString(R.string.string_passwd_new2));
        passwdNew2.setInputMode(2);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.btn_sure).setOnClickListener(this);
        passwdNew.addTextWatch(this);
        passwdNew2.addTextWatch(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sure){
            // The presenter receives the InputView objects, not strings, and reads the entered
            // passwords from them itself.
            getPresenter().resetPasswd(isEmail,account,nationalCode,orderId,passwdNew,passwdNew2);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkEditText();
    }

    /**
     * Enables confirm only when both fields are non-empty; this runs on each text change, so the
     * button's state before the first edit comes from elsewhere.
     */
    private void checkEditText(){
        String passwdNewStr = passwdNew.getInputString();
        String passwdNew2Str = passwdNew2.getInputString();


        if (!TextUtils.isEmpty(passwdNewStr)&&!TextUtils.isEmpty(passwdNew2Str)){
            btnSure.setEnabled(true);
        }else{
            btnSure.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {


    }

    @Override
    protected int getContentView() {
        return R.layout.activity_reset_passwd_layout;
    }

    @Override
    protected ResetPasswdPresenter.ResetPasswdUI getUI() {
        return this;
    }
}
