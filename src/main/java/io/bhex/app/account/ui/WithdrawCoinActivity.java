/*
 * getTokenId exposes the token to the presenter, which delivers the token's limits through
 * showQuota; these are kept in quota. Submitting runs local checks, then VerifyUtil.is2FA, then
 * the two-verify screen. Only the TwoVerifyBean returned to onActivityResult triggers the
 * presenter's withdraw. A picked address also arrives through onActivityResult and is written into
 * the address field.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import io.bhex.app.R;
import io.bhex.app.account.presenter.WithdrawCoinPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.VerifyUtil;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.trade.bean.AddressListResponse;
import io.bhex.sdk.trade.bean.QuotaInfoResponse;
import io.bhex.sdk.trade.bean.TwoVerifyBean;

import java.math.BigDecimal;

/**
 * 提币(IntentUtils.goMyAssetTokenWithdraw, extra "tokenId"): 地址(从保存的地址中选或输入)、数量
 * (加手续费不超过可提数量, 不少于最小提币数量), 两项验证方式齐备时经二次验证后提交.
 */
public class WithdrawCoinActivity extends BaseActivity<WithdrawCoinPresenter, WithdrawCoinPresenter.WithdrawCoinUI> implements WithdrawCoinPresenter.WithdrawCoinUI, View.OnClickListener {

    private static final int REQUEST_CODE_ADDRESS = 1;
    private static final int REQUEST_CODE_TWO_VERIFY = 2;

    private String tokenId = "";
    /**
     * Null until showQuota runs; the all button and submit do nothing while it is null.
     */
    private QuotaInfoResponse quota;

    @Override
    protected int getContentView() {
        return R.layout.activity_withdraw_coin_layout;
    }

    @Override
    protected WithdrawCoinPresenter createPresenter() {
        return new WithdrawCoinPresenter();
    }

    @Override
    protected WithdrawCoinPresenter.WithdrawCoinUI getUI() {
        return this;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        if (getIntent().getStringExtra("tokenId") != null) {
            tokenId = getIntent().getStringExtra("tokenId");
        }
        TopBar topBar = viewFinder.find(R.id.topBar);
        // Title is the token id followed by the title text, e.g. "BTC" plus the resource string.
        topBar.setTitle(tokenId + getString(R.string.title_withdraw_coin));
        topBar.setRightOnClickListener(this);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.withdraw_address_pick).setOnClickListener(this);
        viewFinder.find(R.id.withdraw_all).setOnClickListener(this);
        viewFinder.find(R.id.btn_withdraw).setOnClickListener(this);
    }

    @Override
    public String getTokenId() {
        return tokenId;
    }

    @Override
    public void showQuota(QuotaInfoResponse quota) {
        this.quota = quota;
        viewFinder.textView(R.id.withdraw_available).setText(getString(R.string.string_withdraw_available, quota.getAvailable(), tokenId));
        viewFinder.textView(R.id.withdraw_fee).setText(getString(R.string.string_withdraw_fee, quota.getFee(), tokenId));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_right_text:
                // Request code 0 opens the address list for managing; its result is dropped
                // because onActivityResult only acts on 1 and 2.
                IntentUtils.goAddressList(this, tokenId, tokenId, "manage", 0);
                break;
            case R.id.withdraw_address_pick:
                IntentUtils.goAddressList(this, tokenId, tokenId, "withdraw", REQUEST_CODE_ADDRESS);
                break;
            case R.id.withdraw_all:
                if (quota != null) {
                    // Fills in available minus fee, e.g. available 1.5 and fee 0.0005 give 1.4995;
                    // a result of zero or less shows "0".
                    BigDecimal all = new BigDecimal(quota.getAvailable()).subtract(new BigDecimal(quota.getFee()));
                    viewFinder.editText(R.id.withdraw_amount).setText(all.signum() > 0 ? all.stripTrailingZeros().toPlainString() : "0");
                }
                break;
            case R.id.btn_withdraw:
                checkAndVerify();
                break;
        }
    }

    /**
     * 页面检查地址和数量, 再确认绑定了足够的验证方式(否则VerifyUtil引导去绑定), 然后二次验证
     */
    private void checkAndVerify() {
        String address = viewFinder.editText(R.id.withdraw_address).getText().toString().trim();
        String amount = viewFinder.editText(R.id.withdraw_amount).getText().toString().trim();
        // Checks run in the order address, amount format, minimum, balance; the first failure
        // shows its toast and stops.
        if (quota == null) {
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showShort(this, getString(R.string.string_input_withdraw_address));
            return;
        }
        BigDecimal value;
        try {
            // An empty or malformed amount makes BigDecimal throw NumberFormatException, which is
            // reported as a missing amount.
            value = new BigDecimal(amount);
        } catch (NumberFormatException e) {
            ToastUtils.showShort(this, getString(R.string.string_input_withdraw_amount));
            return;
        }
        // Zero, negative or below minQuantity is rejected, e.g. min 0.01 with amount 0.005.
        if (value.signum() <= 0 || value.compareTo(new BigDecimal(quota.getMinQuantity())) < 0) {
            ToastUtils.showShort(this, getString(R.string.string_withdraw_min, quota.getMinQuantity(), tokenId));
            return;
        }
        // Amount plus fee may not exceed available: available 1.5 and fee 0.0005 allow up to
        // 1.4995, while 1.5 itself is rejected.
        if (value.add(new BigDecimal(quota.getFee())).compareTo(new BigDecimal(quota.getAvailable())) > 0) {
            ToastUtils.showShort(this, getString(R.string.string_withdraw_insufficient));
            return;
        }
        VerifyUtil.is2FA(this, new VerifyUtil.VerifyListener() {
            @Override
            public void on2FAVerify(boolean isVerify) {
                UserInfoBean user = UserInfo.getUserInfo();
                // The callback may come after the screen is closing or with no logged-in user;
                // both end the flow without opening verification.
                if (!isVerify || user == null || isFinishing()) {
                    return;
                }
                // Bound GA, mobile and email, plus the inverse of the saved user_account_mode flag
                // (true when unset), are passed on to choose the verification way.
                IntentUtils.goTwoVerify(WithdrawCoinActivity.this, REQUEST_CODE_TWO_VERIFY, "from_withdraw", "", "4",
                        user.isBindGA(), !TextUtils.isEmpty(user.getMobile()), !TextUtils.isEmpty(user.getEmail()),
                        !(boolean) SPEx.get("user_account_mode", true));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results from either screen are ignored.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_ADDRESS) {
            AddressListResponse.AddressBean address = (AddressListResponse.AddressBean) data.getSerializableExtra("address");
            if (address != null) {
                viewFinder.editText(R.id.withdraw_address).setText(address.getAddress());
            }
        } else if (requestCode == REQUEST_CODE_TWO_VERIFY) {
            TwoVerifyBean twoVerifyBean = (TwoVerifyBean) data.getSerializableExtra("twoVerify");
            if (twoVerifyBean != null) {
                // Address and amount are read from the fields at this point, and the second
                // argument is passed empty.
                getPresenter().withdraw(viewFinder.editText(R.id.withdraw_address).getText().toString().trim(), "",
                        viewFinder.editText(R.id.withdraw_amount).getText().toString().trim(), twoVerifyBean);
            }
        }
    }
}
