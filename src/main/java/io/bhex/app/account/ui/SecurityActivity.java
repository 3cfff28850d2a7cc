/*
 * Shows the account security screen: whether an authenticator, email, mobile number and trade
 * password are bound, plus on/off switches for the gesture lock and fingerprint unlock. initView
 * shows the cached user info and hides the fingerprint row on devices without support. Every
 * onResume re-syncs both switches from stored preferences with their listeners detached, then,
 * when logged in, asks the presenter for fresh user info, which comes back through
 * getUserInfoSuccess. Row taps open a bind screen or a detail screen depending on the fields that
 * setUserInfoStatus captured. Turning fingerprint unlock on completes only in onActivityResult,
 * after a verification started with request code 16.
 */
package io.bhex.app.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import io.bhex.app.R;
import io.bhex.app.account.presenter.SecurityPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.gesture.lock.GestureEditActivity;
import io.bhex.app.safe.SafeUilts;
import io.bhex.app.safe.bean.FingerSwitcher;
import io.bhex.app.utils.IntentUtils;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;

/**
 * 安全和隐私
 * */
public class SecurityActivity extends BaseActivity<SecurityPresenter, SecurityPresenter.SecurityUI> implements SecurityPresenter.SecurityUI,View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    /**
     * Last user info shown; replaced only by a non-null result in getUserInfoSuccess, and null
     * while nothing is cached, in which case tapping the trade password row only triggers a fetch.
     */
    private UserInfoBean userInfo;
    private CheckBox gestureCb;
    private CheckBox fingerCb;

    /**
     * These three values are captured by setUserInfoStatus and read by onClick to choose between
     * bind and detail screens; they stay false or null until non-null user info arrives.
     */
    private boolean bindGA;
    private String email;
    private String mobile;

    @Override
    protected SecurityPresenter createPresenter() {
        return new SecurityPresenter();
    }

    @Override
    protected void initView() {
        super.initView();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        userInfo = UserInfo.getUserInfo();
        setUserInfoStatus(userInfo);

        // The switches are found here, but their listeners are attached only in onResume, after
        // their checked state has been set.
        gestureCb = (CheckBox)viewFinder.find(R.id.gesture_switch);
        fingerCb = (CheckBox)viewFinder.find(R.id.fingerprint_switch);

        // Only the row is hidden on unsupported devices; fingerCb is still synced in onResume.
        boolean isSupport = SafeUilts.isSupportFinger(this);
        if(!isSupport){
            viewFinder.find(R.id.fingerprint_rela).setVisibility(View.GONE);
        }
    }

    /**
     * A null bean leaves labels and fields unchanged. Email and mobile count as bound when
     * non-empty, and TextUtils.isEmpty treats both null and "" as empty.
     */
    private void setUserInfoStatus(UserInfoBean userInfo){
        if(userInfo != null){
            bindGA = userInfo.isBindGA();
            if(bindGA){
                viewFinder.textView(R.id.auth_ga_status).setText(getString(R.string.string_binded));
            }else{
                viewFinder.textView(R.id.auth_ga_status).setText(getString(R.string.string_not_bind));
            }

            email = userInfo.getEmail();
            if(!TextUtils.isEmpty(email)){
                viewFinder.textView(R.id.auth_email_status).setText(getString(R.string.string_binded));
            }else{
                viewFinder.textView(R.id.auth_email_status).setText(getString(R.string.string_not_bind));
            }

            mobile = userInfo.getMobile();
            if(!TextUtils.isEmpty(mobile)){
                viewFinder.textView(R.id.auth_msm_status).setText(getString(R.string.string_binded));
            }else{
                viewFinder.textView(R.id.auth_msm_status).setText(getString(R.string.string_not_bind));
            }

            //isBindTransPwd
            boolean isBindTransPwd = userInfo.isBindTradePwd();
            // The label reads "modify" when a trade password exists and "set" otherwise, matching
            // the flag passed to goFinancePasswd on tap.
            if(isBindTransPwd){
                viewFinder.textView(R.id.finance_passed_oporate).setText(getString(R.string.string_modify));
            }else{
                viewFinder.textView(R.id.finance_passed_oporate).setText(getString(R.string.string_set));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        //respond to menu item selection
        switch (id) {
            // The up arrow closes the screen, and the item is still passed on to super.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listeners are detached so the setChecked calls below do not reach onCheckedChanged,
        // which would otherwise start GestureEditActivity or clear the stored fingerprint flag.
        gestureCb.setOnCheckedChangeListener(null);
        fingerCb.setOnCheckedChangeListener(null);

        // The gesture lock counts as on when the stored "gesturepwdkey" is non-empty; the ""
        // default means off.
        String wellKey = SPEx.get("gesturepwdkey", "");
        if(!TextUtils.isEmpty(wellKey)){
            gestureCb.setChecked(true);
            gestureCb.setButtonDrawable(R.mipmap.icon_switch_button_on);
        }else{
            gestureCb.setChecked(false);
            gestureCb.setButtonDrawable(R.mipmap.icon_switch_button_off);
        }

        boolean isOpen = SPEx.isFingerOpen();
        fingerCb.setChecked(isOpen);
        if(isOpen){
            fingerCb.setButtonDrawable(R.mipmap.icon_switch_button_on);
        }else{
            fingerCb.setButtonDrawable(R.mipmap.icon_switch_button_off);
        }

        gestureCb.setOnCheckedChangeListener(this);
        fingerCb.setOnCheckedChangeListener(this);

        // The refresh runs on every resume, so returning from a bind screen updates the labels
        // through getUserInfoSuccess.
        if(UserInfo.isLogin()){
            getPresenter().getUserInfo();
        }

    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.passwd_rela).setOnClickListener(this);
        viewFinder.find(R.id.finance_passwd_rela).setOnClickListener(this);
        viewFinder.find(R.id.ga_rela).setOnClickListener(this);
        viewFinder.find(R.id.msm_rela).setOnClickListener(this);
        viewFinder.find(R.id.email_rela).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.passwd_rela:
                IntentUtils.goUpdatePasswd(this);
                break;

            case R.id.finance_passwd_rela:
                // With no user info yet, the tap only requests it; the user must tap again once it
                // has arrived.
                if(userInfo!=null){
                    //不为空
                    IntentUtils.goFinancePasswd(this, userInfo.isBindTradePwd());
                }else{
                    //为空抓一次
                    getPresenter().getUserInfo();
                }
                break;

            case R.id.ga_rela:
                // Once the authenticator is bound, tapping this row does nothing.
                if(!bindGA){
                    IntentUtils.goBindGAHelp(this);
                }
                break;

            case R.id.msm_rela:
                // An empty mobile opens binding; otherwise the detail screen gets the "mobile"
                // type and the number.
                if(TextUtils.isEmpty(mobile)){
                    IntentUtils.goBindMobile(this);
                }else{
                    IntentUtils.goBindInfo(this, "mobile",mobile);
                }
                break;

            case R.id.email_rela:
                if(TextUtils.isEmpty(email)){
                    IntentUtils.goBindEmail(this);
                }else{
                    IntentUtils.goBindInfo(this,"email",email);
                }
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int id = compoundButton.getId();
        switch (id){
            case R.id.gesture_switch:
                // Turning the switch on saves nothing here and keeps the off drawable; the next
                // onResume reads the gesture key, so if GestureEditActivity returns without
                // storing one, the switch goes back to off.
                if(isChecked){
                    //点击开启
                    gestureCb.setButtonDrawable(R.mipmap.icon_switch_button_off);
                    Intent intent = new Intent(SecurityActivity.this, GestureEditActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }else{
                    //点击关闭
                    SPEx.remove("gesturepwdkey");
                    ToastUtils.showShort(this,getString(R.string.string_gesture_close_success));
                    gestureCb.setButtonDrawable(R.mipmap.icon_switch_button_off);
                }
                break;

            case R.id.fingerprint_switch:
                if(isChecked){
                    //点击可以打开的话，业务需求需要先验证指纹
                    if(SafeUilts.isFinger(this)){
                        IntentUtils.openFinger(this,16, "finger_caller_security");
                    }else{
                        //本手机不支持指纹
                        fingerCb.setButtonDrawable(R.mipmap.icon_switch_button_off);
                        // When SafeUilts.isFinger returns false, the switch is put back to
                        // unchecked and nothing is stored.
                        fingerCb.setChecked(false);
                    }
                }else{
                    //点击关闭
                    SPEx.removeFingerOpen();
                    // The stored flag was already cleared by the line above, so the toast reflects
                    // a saved change.
                    ToastUtils.showShort(this,getString(R.string.string_fingerprint_close_success));
                    fingerCb.setButtonDrawable(R.mipmap.icon_switch_button_off);
                }
                break;
        }
    }

    @Override
    public void getUserInfoSuccess(UserInfoBean userInfo) {
        // Null results are ignored, so the earlier fields and labels stay in place.
        if(userInfo != null){
            this.userInfo = userInfo;
            setUserInfoStatus(this.userInfo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fingerprint verification result is handled, and the flag is stored only when
        // the result is OK and isAuthSuccess is true. On cancel or failure nothing is saved, and
        // the onResume that follows resets the switch from the stored flag.
        if(requestCode == 16){
            if (resultCode == Activity.RESULT_OK){
                FingerSwitcher mFingerSwitcher = (FingerSwitcher)data.getSerializableExtra("fingerauth");
                if(mFingerSwitcher.isAuthSuccess()){
                    SPEx.setFingerOpen(true);
                    ToastUtils.showShort(this,getString(R.string.string_fingerprint_open_success));
                    fingerCb.setButtonDrawable(R.mipmap.icon_switch_button_on);
                }
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_security_layout;
    }

    @Override
    protected SecurityPresenter.SecurityUI getUI() {
        return this;
    }
}
