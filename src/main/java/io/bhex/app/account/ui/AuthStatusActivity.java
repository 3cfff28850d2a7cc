/*
 * Shows the outcome of an identity verification, choosing the image, texts and button style from
 * an integer status passed in the launching intent. initView reads the "verifyStatus" and
 * "verifyStatusTips" extras and keeps the status in a field that onClick checks again, so what the
 * screen shows and what its button does stay in step. A failed status offers re-authentication
 * behind a 2FA check, and a checking status only closes the screen. Any other status leaves the
 * inflated layout unchanged and makes the button do nothing.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import io.bhex.app.R;
import io.bhex.app.account.presenter.AuthStatusPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.VerifyUtil;
import io.bhex.app.view.ShadowDrawable;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.sdk.account.bean.enums.VERIFY_STATUS;

/**
 * 认证状态
 */
public class AuthStatusActivity extends BaseActivity<AuthStatusPresenter, AuthStatusPresenter.AuthStatusUI> implements
        AuthStatusPresenter.AuthStatusUI, View.OnClickListener {

    /**
     * Status code read from the intent, -1 when the extra is missing; it is compared against
     * VERIFY_STATUS codes both when building the view and when the button is clicked.
     */
    private int verifyStatus;
    /**
     * Reason text shown under a failed result; when it is null or empty, a default failed-tips
     * string is shown instead.
     */
    private String verifyStatusTips;
    private Button btnStatus;

    @Override
    protected AuthStatusPresenter createPresenter() {
        return new AuthStatusPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        Toolbar toolbar = findViewById(R.id.toolbar);
        CollapsingToolbarLayout collapsing_toolbar = findViewById(R.id.collapsing_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        btnStatus = (Button) viewFinder.find(R.id.btn_status);

        Intent intent = getIntent();
        if (intent != null) {
            verifyStatus = intent.getIntExtra("verifyStatus", -1);
            verifyStatusTips = intent.getStringExtra("verifyStatusTips");
            if (verifyStatus == VERIFY_STATUS.VERIFY_CHECK_FAILED.getmStatus()) {
                // Failed state: the tips line is made visible, and the button reads as a re-auth
                // action with white text on the btn_corner background.
                viewFinder.imageView(R.id.auth_status_img).setImageResource(R.mipmap.icon_auth_failed);// VERIFY_CHECK_FAILED
                viewFinder.textView(R.id.auth_status_result).setText(getString(R.string.string_verify_check_failed));
                viewFinder.textView(R.id.auth_status_result_tips).setText(TextUtils.isEmpty(verifyStatusTips) ? getString(R.string.string_auth_failed_tips) : verifyStatusTips);
                viewFinder.textView(R.id.auth_status_result_tips).setVisibility(View.VISIBLE);
                btnStatus.setText(getString(R.string.string_reauth));
                btnStatus.setTextColor(getResources().getColor(R.color.white));
                btnStatus.setBackgroundResource(R.drawable.btn_corner);
            } else if (verifyStatus == VERIFY_STATUS.VERIFY_CHECKING.getmStatus()) {
                // Checking state: the tips line is hidden and the button becomes a dark back
                // button with a ShadowDrawable background instead of btn_corner.
                viewFinder.imageView(R.id.auth_status_img).setImageResource(R.mipmap.icon_auth_checking);//VERIFY_CHECKING
                viewFinder.textView(R.id.auth_status_result).setText(getString(R.string.string_auth_checking_tips));
                viewFinder.textView(R.id.auth_status_result_tips).setVisibility(View.GONE);
                btnStatus.setTextColor(getResources().getColor(R.color.dark));
                btnStatus.setText(getString(R.string.string_title_back));
                ShadowDrawable.setShadowDrawable(btnStatus, PixelUtils.dp2px(2), getResources().getColor(R.color.dark10),
                        PixelUtils.dp2px(2), 0, PixelUtils.dp2px(1));
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the screen, and the item is still passed on to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.btn_status).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_status) {
            // Failed: re-authentication runs only after 2FA succeeds. This screen is finished
            // before identity auth opens, so going back from there does not return here; a failed
            // 2FA leaves the screen open.
            if (verifyStatus == VERIFY_STATUS.VERIFY_CHECK_FAILED.getmStatus()) {
                //2fa 通过之后进行下一步
                VerifyUtil.is2FA(AuthStatusActivity.this, new VerifyUtil.VerifyListener() {
                    @Override
                    public void on2FAVerify(boolean isSuccess) {
                        if (isSuccess) {
                            finish();
                            IntentUtils.goIdentityAuth(AuthStatusActivity.this);
                        }
                    }
                });

            } else if (verifyStatus == VERIFY_STATUS.VERIFY_CHECKING.getmStatus()) {
                // Checking: nothing to redo, so the button only closes the screen.
                finish();
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_auth_status_layout;
    }

    @Override
    protected AuthStatusPresenter.AuthStatusUI getUI() {
        // The activity is its own UI for the presenter.
        return this;
    }

}
