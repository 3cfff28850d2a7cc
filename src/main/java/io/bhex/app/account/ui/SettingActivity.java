/*
 * Runs the app settings screen: night skin switch, language and exchange-rate selection, image
 * cache clearing, version check and logout. onResume re-runs initView so the language, rate and
 * version labels reflect choices made in the selection screens, and it shows the logout button
 * only when logged in. The skin choice is kept under the "SKINMODE" preference and read back to
 * set the switch.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import io.bhex.app.R;
import io.bhex.app.account.presenter.SettingPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.DialogUtils;
import io.bhex.app.utils.VersionUpdateUtil;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.images.CImageLoader;
import io.bhex.baselib.utils.DevicesUtil;
import io.bhex.baselib.utils.MD5Utils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.data_manager.RateAndLocalManager;

import skin.support.SkinCompatManager;

/**
 * 设置
 * */
public class SettingActivity extends BaseActivity<SettingPresenter,SettingPresenter.SettingUI> implements SettingPresenter.SettingUI,View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    /**
     * Read from "SKINMODE" in initView, with a default of false.
     */
    private boolean isSkinBlackMode;
    private CheckBox skinSwitch;
    /**
     * Counts taps on the version row and resets to 0 on reaching 5.
     */
    private int clickCount = 0;

    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-running initView refreshes the labels after returning from the language or rate
        // screens.
        initView();
        if(UserInfo.isLogin()){
            viewFinder.find(R.id.btn_logout).setVisibility(View.VISIBLE);
        }else{
            viewFinder.find(R.id.btn_logout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The false default means the default theme is active when nothing has been stored.
        isSkinBlackMode = SPEx.get("SKINMODE", false);
        skinSwitch = (CheckBox)viewFinder.find(R.id.setting_switch_skin);
        skinSwitch.setChecked(isSkinBlackMode);

        viewFinder.textView(R.id.setting_language_select_tx).setText(RateAndLocalManager.GetInstance(this).getCurLocalKind().name);
        viewFinder.textView(R.id.setting_exchange_rate_select_tx).setText(RateAndLocalManager.GetInstance(this).getCurRateKind().name);
        String appVersion = DevicesUtil.getAppVersionName(this);
        viewFinder.textView(R.id.setting_version_tx).setText(appVersion);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.setting_skin_rela).setOnClickListener(this);
        viewFinder.find(R.id.setting_exchange_rate_rela).setOnClickListener(this);
        viewFinder.find(R.id.setting_language_rela).setOnClickListener(this);
        viewFinder.find(R.id.setting_cache_rela).setOnClickListener(this);
        viewFinder.find(R.id.setting_version_rela).setOnClickListener(this);

        viewFinder.find(R.id.btn_logout).setOnClickListener(this);
        skinSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_logout:
                // Logout runs only from onConfirm; cancelling the dialog does nothing.
                DialogUtils.showDialog(this, "", getString(R.string.string_are_you_sure_logout), getString(R.string.string_sure), getString(R.string.string_cancel), true,
                        new DialogUtils.OnButtonEventListener() {
                            @Override
                            public void onConfirm() {
                                getPresenter().logout();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;

            case R.id.setting_exchange_rate_rela:
                startActivity(new Intent().setClass(this, RateSelectActivity.class));
                break;

            case R.id.setting_version_rela:
                // A version check runs on every tap, independent of the counter.
                VersionUpdateUtil.checkVersionUpdate(this,false);
                clickCount ++;
                // after five taps, show a short tag derived from the API server address
                if(clickCount >= 5){
                    String tag2 = MD5Utils.encode(UrlsConfig.API_SERVER_URL + "exchange.example");
                    if(!TextUtils.isEmpty(tag2) && tag2.length() > 10){
                        ToastUtils.showLong(this, tag2.substring(0, 10));
                    }
                    clickCount = 0;
                }
                break;

            case R.id.setting_language_rela:
                startActivity(new Intent().setClass(this, LocalLangSelectActivity.class));
                break;

            case R.id.setting_cache_rela:
                // Only the image loader cache is cleared; stored preferences are untouched.
                CImageLoader.getInstance().clearCache();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if(id == R.id.setting_switch_skin){
            // The night skin loads asynchronously and "SKINMODE" is set to true only in onSuccess.
            // On failure the switch stays checked while the stored flag stays false, and the next
            // initView unchecks it.
            if(isChecked){
                SkinCompatManager.getInstance().loadSkin("night", new SkinCompatManager.SkinLoaderListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess() {
                        SPEx.set("SKINMODE", true);
                    }

                    @Override
                    public void onFailed(String errMsg) {
                    }
                },1);
            }else{

                // Restoring the default theme and clearing the flag both happen right away, with
                // no callback.
                SkinCompatManager.getInstance().restoreDefaultTheme();

                SPEx.set("SKINMODE", false);
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_setting_layout;
    }

    @Override
    protected SettingPresenter.SettingUI getUI() {
        return this;
    }

}
