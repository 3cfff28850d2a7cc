/*
 * Collects a withdrawal address for one token and hands it to the presenter's addAddress. The
 * extras give the token id, the token name for the title, and isEOS, which shows the tag field.
 * Login is required.
 */
package io.bhex.app.account.ui;

import android.text.TextUtils;
import android.view.View;

import io.bhex.app.R;
import io.bhex.app.account.presenter.AddCoinAddressPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.utils.ToastUtils;

/**
 * 添加提币地址(IntentUtils.goAddCoinAddress): 地址、备注, isEOS时还有标签
 */
public class AddCoinAddressActivity extends BaseActivity<AddCoinAddressPresenter, AddCoinAddressPresenter.AddCoinAddressUI> implements AddCoinAddressPresenter.AddCoinAddressUI, View.OnClickListener {

    private String tokenId;
    private boolean isEOS;

    @Override
    protected int getContentView() {
        return R.layout.activity_add_coin_address_layout;
    }

    @Override
    protected AddCoinAddressPresenter createPresenter() {
        return new AddCoinAddressPresenter();
    }

    @Override
    protected AddCoinAddressPresenter.AddCoinAddressUI getUI() {
        return this;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        tokenId = getIntent().getStringExtra("tokenId");
        // Defaults to false, so a missing extra hides the tag field and makes the tag optional.
        isEOS = getIntent().getBooleanExtra("isEOS", false);
        TopBar topBar = viewFinder.find(R.id.topBar);
        topBar.setTitle(getString(R.string.string_add_address_format, getIntent().getStringExtra("tokenName")));
        viewFinder.find(R.id.add_address_tag).setVisibility(isEOS ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save) {
            String address = viewFinder.editText(R.id.add_address).getText().toString().trim();
            // The tag is read even when its field is hidden, so a non-EOS token sends whatever
            // text that hidden field holds.
            String tag = viewFinder.editText(R.id.add_address_tag).getText().toString().trim();
            // The address is always required and the tag only for EOS. Both failures show the same
            // toast, and nothing is sent. The trimmed remark may be empty.
            if (TextUtils.isEmpty(address) || (isEOS && TextUtils.isEmpty(tag))) {
                ToastUtils.showShort(this, getString(R.string.string_input_withdraw_address));
                return;
            }
            getPresenter().addAddress(tokenId, address, tag, viewFinder.editText(R.id.add_address_remark).getText().toString().trim());
        }
    }
}
