/*
 * Shows the deposit address for one asset. initView reads a BalanceBean from the "asset" intent
 * extra and fills in the name, icon, title and a highlighted tip. onStart asks the presenter for
 * the address when the network is connected, and the presenter answers through showCoinAddress.
 * showCoinAddress stores the CoinAddressBean, shows the address, QR image, deposit tips and
 * optional tag. onClick uses that stored bean: the copy buttons copy the displayed text, and
 * tapping the QR image or the save button decodes the stored Base64 QR string and saves it to the
 * gallery. Until an address has arrived, currentAddressBean is null.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.bhex.app.R;
import io.bhex.app.account.presenter.RechargeCoinPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.app.view.ShadowDrawable;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.utils.ImageUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.socket.Base64;
import io.bhex.sdk.trade.bean.AssetListResponse;
import io.bhex.sdk.trade.bean.CoinAddressBean;

import java.io.IOException;

public class RechargeCoinActivity extends BaseActivity<RechargeCoinPresenter, RechargeCoinPresenter.RechargeCoinUI> implements RechargeCoinPresenter.RechargeCoinUI, View.OnClickListener {

    private TopBar topBar;
    private AssetListResponse.BalanceBean assetItemBean;
    /**
     * Set only by showCoinAddress; onClick checks it before saving the QR image.
     */
    private CoinAddressBean currentAddressBean;

    @Override
    protected RechargeCoinPresenter createPresenter() {
        return new RechargeCoinPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        topBar = viewFinder.find(R.id.topBar);
        topBar.setLeftImg(R.mipmap.icon_close);
        if (intent != null) {
            assetItemBean = (AssetListResponse.BalanceBean) intent.getSerializableExtra("asset");
            if (assetItemBean != null) {
                // The display name falls back from full name to short name to token id; if all are
                // empty it stays "", and the highlighted span then has zero length.
                String token = "";
                if (!TextUtils.isEmpty(assetItemBean.getTokenFullName())) {
                    token = assetItemBean.getTokenFullName();
                } else if (!TextUtils.isEmpty(assetItemBean.getTokenName())) {
                    token = assetItemBean.getTokenName();
                } else if (!TextUtils.isEmpty(assetItemBean.getTokenId())) {
                    token = assetItemBean.getTokenId();
                }
                String iconUrl = assetItemBean.getIconUrl();
                if (!TextUtils.isEmpty(iconUrl)) {
                    ImageView iconView = viewFinder.imageView(R.id.coin_icon);
                    Glide.with(RechargeCoinActivity.this).load(iconUrl).into(iconView);
                }

                viewFinder.textView(R.id.asset_token_fullname).setText(token);
                viewFinder.textView(R.id.asset_token).setText(assetItemBean.getTokenName());

                String tip = getString(R.string.string_recharge_address_tip, token);
                SpannableStringBuilder spannableString = new SpannableStringBuilder(tip);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.orange));
                String subStr2 = getString(R.string.string_recharge_address_tip);
                // The unformatted template is fetched again to find where "%s" sits; the text
                // before the first placeholder is unchanged by formatting, so this index also
                // marks where the token begins in the formatted tip. E.g. template "Send only %s
                // here" with token "Bitcoin" gives start 10, and the span 10–17 covers "Bitcoin".
                int start = subStr2.indexOf("%s");
                spannableString.setSpan(colorSpan, start, start + token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewFinder.textView(R.id.recharge_address_tip).setText(spannableString);

                topBar.setTitle(assetItemBean.getTokenName() + getString(R.string.title_recharge_coin));
            }
        }

        ShadowDrawable.setShadow(viewFinder.find(R.id.token_copy));
        ShadowDrawable.setShadow(viewFinder.find(R.id.tag_copy));

    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the screen becomes visible, so the address is requested again on
        // every return. Without an asset nothing is requested, and without a connection only a
        // toast is shown.
        if (assetItemBean != null) {
            if (!NetWorkStatus.isConnected(this)) {
                ToastUtils.showShort(this, this.getResources().getString(R.string.hint_network_not_connect));
                return;
            }
            getPresenter().getRechargeAddress(assetItemBean.getTokenId());
        }
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.token_copy).setOnClickListener(this);
        viewFinder.find(R.id.save_qrcode_image).setOnClickListener(this);
        viewFinder.find(R.id.token_qrcode).setOnClickListener(this);
        viewFinder.find(R.id.tag_copy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.token_copy:
                // Copies whatever the address view currently displays, so before showCoinAddress
                // runs it copies the layout's initial text.
                CommonUtil.copyText(this, viewFinder.textView(R.id.token_address).getText().toString());
                break;
            case R.id.tag_copy:
                CommonUtil.copyText(this, viewFinder.textView(R.id.tag_content).getText().toString());
                break;
            case R.id.save_qrcode_image:
            case R.id.token_qrcode:
                // Saving does nothing until an address has arrived. Only IOException is caught,
                // and the success toast appears only when saving did not throw.
                if (currentAddressBean != null) {
                    try {
                        ImageUtils.saveImageToGallery(this, ImageUtils.Bytes2Bimap(Base64.decode(currentAddressBean.getQrcode())));
                        ToastUtils.showShort(RechargeCoinActivity.this, getString(R.string.string_save_success));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showCoinAddress(CoinAddressBean coinAddressBean) {
        this.currentAddressBean = coinAddressBean;
        viewFinder.textView(R.id.token_address).setText(coinAddressBean.getAddress());
        ImageView imageView = viewFinder.imageView(R.id.token_qrcode);
        if (!TextUtils.isEmpty(coinAddressBean.getQrcode())) {
            try {
                // A decoding or loading failure is caught and logged, leaving the QR image empty
                // while the address text is already shown.
                byte[] bytes = Base64.decode(coinAddressBean.getQrcode(), 0);
                Glide.with(RechargeCoinActivity.this).load(bytes).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The deposit tip template receives six arguments in this order: token name twice, minimum
        // deposit quantity, token name twice, then required confirmations as a string. It reads
        // assetItemBean, which is set whenever onStart has made the request.
        viewFinder.textView(R.id.deposit_tips).setText(getString(R.string.string_deposit_tips,
                assetItemBean.getTokenName(), assetItemBean.getTokenName(), coinAddressBean.getMinQuantity(), assetItemBean.getTokenName(), assetItemBean.getTokenName(), coinAddressBean.getRequiredConfirmNum() + ""));

        // The tag views are only ever switched to visible here; nothing in this class hides them
        // again.
        if (coinAddressBean.isNeedAddressTag()) {
            viewFinder.textView(R.id.tag_content).setVisibility(View.VISIBLE);
            viewFinder.textView(R.id.tag_content).setText(coinAddressBean.getAddressExt());
            viewFinder.find(R.id.tag_copy).setVisibility(View.VISIBLE);
            viewFinder.textView(R.id.tag_tips).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_recharge_coin_layout;
    }

    @Override
    protected RechargeCoinPresenter.RechargeCoinUI getUI() {
        return this;
    }
}
