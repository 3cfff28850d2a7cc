/*
 * Shows the signed-in user's OTC setup checklist (nickname, trade password, identity verification,
 * bound mobile and payment channels) and sends each row to the screen that completes it. The
 * labels come from two sources: account data read from UserInfo.getUserInfo() in initView and
 * refreshed by getUserInfoSuccess, and the OTC profile and payment channel list the presenter
 * pushes through showOtcUserInfo and showPayChannelList. onClick gates the rows on earlier steps.
 * A nickname must be set first, and the payment channel row also needs a bound mobile, a trade
 * password and checked verification.
 */
package io.bhex.app.otc.ui;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.otc.presenter.OtcSettingsPresenter;
import io.bhex.app.utils.IntentUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.account.bean.enums.VERIFY_STATUS;
import io.bhex.sdk.otc.bean.OtcPayChannelListResponse;
import io.bhex.sdk.otc.bean.OtcPaymentChannelBean;
import io.bhex.sdk.otc.bean.OtcUserInfo;

import java.util.List;

/**
 * OTC设置中心
 *
 */

public class OtcSettingsActivity extends BaseActivity<OtcSettingsPresenter, OtcSettingsPresenter.OtcSettingsUI>
        implements OtcSettingsPresenter.OtcSettingsUI, View.OnClickListener{

    /**
     * Latest OTC profile from showOtcUserInfo. It stays null until then, and while it is null
     * every nickname check in onClick is skipped.
     */
    private OtcUserInfo currentOtcUserInfo;
    /**
     * Account data behind the mobile, trade password and verification checks in onClick. initView
     * sets it, and getUserInfoSuccess replaces it only when non-null data arrives.
     */
    private UserInfoBean userInfo;
    /**
     * Last response given to showPayChannelList, kept whether or not it is null.
     */
    private OtcPayChannelListResponse currentPayChannelList;

    /**
     * Set true by showOtcUserInfo when the OTC nickname is non-empty, and false when it is empty.
     */
    private boolean isSetNickName;

    @Override
    protected OtcSettingsPresenter createPresenter() {
        return new OtcSettingsPresenter();
    }

    @Override
    protected void initView() {
        super.initView();

        Toolbar toolbar = findViewById(R.id.toolbar);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // A bound mobile shows the bound label and makes the row non-clickable. getUserInfoSuccess
        // applies the same rule when fresh account data arrives.
        userInfo = UserInfo.getUserInfo();
        if(!TextUtils.isEmpty(userInfo.getMobile())){
            viewFinder.textView(R.id.auth_mobile_status).setText(getString(R.string.string_binded));
            viewFinder.find(R.id.mobile_rela).setClickable(false);
        }else{
            viewFinder.find(R.id.mobile_rela).setClickable(true);
        }
   }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled above closes the screen, and the event is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void addEvent() {
        super.addEvent();

        viewFinder.find(R.id.nickname_rela).setOnClickListener(this);
        viewFinder.find(R.id.finance_passwd_rela).setOnClickListener(this);
        viewFinder.find(R.id.kyc_rela).setOnClickListener(this);
        viewFinder.find(R.id.mobile_rela).setOnClickListener(this);
        viewFinder.find(R.id.pay_channel_rela).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.pay_channel_rela:
                // This unbraced null check covers only the nickname test below. With no OTC
                // profile yet, the nickname rule is skipped but the account checks still run.
                if(currentOtcUserInfo!=null)
                if (TextUtils.isEmpty(currentOtcUserInfo.getNickName())) {
                    ToastUtils.showShort(getString(R.string.string_input_nickname_please));
                    return;
                }
                //需要手机号和交易密码
                if (userInfo != null) {
                    // Checks run in order: mobile, trade password, then verification. The first
                    // failure shows its toast and stops. If userInfo is null, every account check
                    // is skipped and the channel list opens.
                    if (TextUtils.isEmpty(userInfo.getMobile())) {
                        ToastUtils.showShort(getString(R.string.string_set_mobile_please));
                        return;
                    }
                    if (!userInfo.isBindTradePwd()) {
                        ToastUtils.showShort(getString(R.string.string_input_trade_passwd_please));
                        return;
                    }
                }

                //需要认证
                if(userInfo!=null){
                    // Only VERIFY_CHECKED passes. Unverified, checking and failed statuses all
                    // stop here with the same toast.
                    if(userInfo.getVerifyStatus()!= VERIFY_STATUS.VERIFY_CHECKED.getmStatus()){
                        ToastUtils.showShort(getString(R.string.string_auth_id_please));
                        return;
                    }
                }

                IntentUtils.goPayChannelList(this);
                break;
            case R.id.nickname_rela:
                // Opening the nickname screen has no preconditions.
                IntentUtils.goSetOtcNickName(this);
                break;

            case R.id.finance_passwd_rela:
                if (currentOtcUserInfo != null) {
                    if (TextUtils.isEmpty(currentOtcUserInfo.getNickName())) {
                        ToastUtils.showShort(getString(R.string.string_input_nickname_please));
                        return;
                    }
                }

                // Without account data, the tap only asks the presenter for it. getUserInfoSuccess
                // does not navigate, so the user must tap again once userInfo is filled.
                if (userInfo != null) {
                    IntentUtils.goFinancePasswd(this, userInfo.isBindTradePwd());
                } else {
                    getPresenter().getUserInfo();
                }

                break;

            case R.id.kyc_rela:
                if (currentOtcUserInfo != null) {
                    if (TextUtils.isEmpty(currentOtcUserInfo.getNickName())) {
                        ToastUtils.showShort(getString(R.string.string_input_nickname_please));
                        return;
                    }
                }
                if (userInfo != null) {
                    if (TextUtils.isEmpty(userInfo.getMobile())) {
                        ToastUtils.showShort(getString(R.string.string_set_mobile_please));
                        return;
                    }
                    if (!userInfo.isBindTradePwd()) {
                        ToastUtils.showShort(getString(R.string.string_input_trade_passwd_please));
                        return;
                    }
                }

                // VERIFY_NO opens identity verification, and failed or checking opens the status
                // screen with an empty third argument. Any other status, such as VERIFY_CHECKED,
                // opens nothing.
                if (userInfo != null) {
                    int verifyStatus = userInfo.getVerifyStatus();
                    if(verifyStatus==VERIFY_STATUS.VERIFY_NO.getmStatus()){
                        IntentUtils.goIdentityAuth(this);
                    }else if(verifyStatus==VERIFY_STATUS.VERIFY_CHECK_FAILED.getmStatus()||verifyStatus==VERIFY_STATUS.VERIFY_CHECKING.getmStatus()){
                        IntentUtils.goAuthStatus(this,verifyStatus,"");
                    }
                }

                break;

                case R.id.mobile_rela:
                    if (currentOtcUserInfo != null) {
                        if (TextUtils.isEmpty(currentOtcUserInfo.getNickName())) {
                            ToastUtils.showShort(getString(R.string.string_input_nickname_please));
                            return;
                        }
                    }
                    // Binding a mobile needs only the nickname check above, not the account
                    // checks.
                    IntentUtils.goBindMobile(this);
                    break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_otc_settings_layout;
    }

    @Override
    protected OtcSettingsPresenter.OtcSettingsUI getUI() {
        return this;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }


    @Override
    public void showPayChannelList(OtcPayChannelListResponse response) {
        currentPayChannelList = response;
        // The label changes to modify only for a non-empty channel list. A null or empty response
        // leaves the label as it was.
        if (currentPayChannelList != null) {
            List<OtcPaymentChannelBean> list = currentPayChannelList.getArray();
            if (list != null && list.size() > 0) {
                viewFinder.textView(R.id.pay_channel_status).setText(getString(R.string.string_modify));
            }
        }
    }

    @Override
    public void showOtcUserInfo(OtcUserInfo otcUserInfo) {
        // A null profile is ignored, and the previous currentOtcUserInfo is kept.
        if (otcUserInfo != null) {
            currentOtcUserInfo = otcUserInfo;
            String nickname = currentOtcUserInfo.getNickName();
            // Once a nickname exists, it is shown in place of the status text and the row stops
            // taking taps.
            if (!TextUtils.isEmpty(nickname)) {
                isSetNickName = true;
                viewFinder.textView(R.id.nick_name_status).setText(nickname);
                viewFinder.find(R.id.nickname_rela).setClickable(false);
            } else {
                isSetNickName = false;
                viewFinder.find(R.id.nickname_rela).setClickable(true);
            }

            // This label follows the OTC profile's trade password flag, while onClick checks the
            // flag on userInfo. When the flag is false the label is left unchanged.
            if (currentOtcUserInfo.isBindTradePwd()) {
                viewFinder.textView(R.id.finance_passed_status).setText(getString(R.string.string_modify));
            }

            // A verified OTC profile marks the identity row as bound and disables it; otherwise
            // the row stays tappable.
            if (currentOtcUserInfo.isVerifyFlag()) {
                viewFinder.textView(R.id.auth_kyc_status).setText(getString(R.string.string_binded));
                viewFinder.find(R.id.kyc_rela).setClickable(false);
            }else{
                viewFinder.find(R.id.kyc_rela).setClickable(true);
            }
        }
    }

    @Override
    public void getUserInfoSuccess(UserInfoBean data) {
        // Null data is ignored, so the earlier userInfo and the mobile row stay as they were.
        if (data != null) {
            userInfo = data;
            if(!TextUtils.isEmpty(userInfo.getMobile())){
                viewFinder.textView(R.id.auth_mobile_status).setText(getString(R.string.string_binded));
                viewFinder.find(R.id.mobile_rela).setClickable(false);
            }else{
                viewFinder.find(R.id.mobile_rela).setClickable(true);
            }
        }
    }
}
