/*
 * Fills the form from intent extras in initView and shows either the bank section or the QR
 * section, depending on type. The presenter pushes the bank list through showBankList and drives
 * the verify-code button; the bank picker does nothing until the banks arrive. A picked QR image
 * is uploaded at once and its URL is kept in qrcode. Submit checks the fields and passes them,
 * with the verify code, to setReceiptChannel; channel == null means a new channel. Image picking
 * uses the ImgPickHelper singleton: the handler is registered on click, results are forwarded from
 * onActivityResult, and the handler is unregistered in onDestroy.
 */
package io.bhex.app.otc.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.otc.presenter.OtcAddReceiptChannelPresenter;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.baselib.utils.crop.ImgPickHandler;
import io.bhex.baselib.utils.crop.ImgPickHelper;
import io.bhex.baselib.view.alertview.AlertView;
import io.bhex.baselib.view.alertview.OnItemClickListener;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.otc.bean.OtcConfigResponse;
import io.bhex.sdk.otc.bean.OtcPaymentChannelBean;
import io.bhex.sdk.otc.bean.OtcUploadImgResponse;
import io.bhex.sdk.otc.bean.OtcUserInfo;

import java.util.List;

/**
 * 添加或修改(extra "channel")收款方式. extra "type": 0 银行卡(选银行, 支行), 1 支付宝, 2 微信(上传收款码).
 * 提交时带上发到账户邮箱(没有邮箱时发到手机)的验证码.
 */
public class OtcAddReceiptChannelActivity extends BaseActivity<OtcAddReceiptChannelPresenter, OtcAddReceiptChannelPresenter.OtcAddReceiptChannelUI>
        implements OtcAddReceiptChannelPresenter.OtcAddReceiptChannelUI, View.OnClickListener {

    /**
     * Index into otc_channel_types for the title, so it must be within that array's range; 0 shows
     * the bank section and any other value shows the QR section.
     */
    private int type;
    /**
     * Null when adding a new channel; non-null means editing, which prefills the form and makes
     * the submit an update.
     */
    private OtcPaymentChannelBean channel;
    /**
     * Null until showBankList runs; until then a click on the bank name does nothing.
     */
    private List<OtcConfigResponse.BankBean> banks;
    /**
     * URL of the uploaded or existing QR code. "" means there is none, which blocks the submit for
     * non-bank types.
     */
    private String qrcode = "";

    @Override
    protected int getContentView() {
        return R.layout.activity_otc_add_receipt_channel_layout;
    }

    @Override
    protected OtcAddReceiptChannelPresenter createPresenter() {
        return new OtcAddReceiptChannelPresenter();
    }

    @Override
    protected OtcAddReceiptChannelPresenter.OtcAddReceiptChannelUI getUI() {
        return this;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        type = getIntent().getIntExtra("type", 0);
        channel = (OtcPaymentChannelBean) getIntent().getSerializableExtra("channel");
        ((TopBar) viewFinder.find(R.id.topBar)).setTitle(getResources().getStringArray(R.array.otc_channel_types)[type]);
        viewFinder.find(R.id.bank_layout).setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        viewFinder.find(R.id.qrcode_layout).setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        if (channel != null) {
            ((EditText) viewFinder.find(R.id.real_name)).setText(channel.getRealName());
            ((EditText) viewFinder.find(R.id.account_no)).setText(channel.getAccountNo());
            viewFinder.textView(R.id.bank_name).setText(channel.getBankName());
            ((EditText) viewFinder.find(R.id.bank_branch)).setText(channel.getBranchName());
            // A null QR URL becomes "", so the submit check treats a missing code and an empty one
            // the same way.
            qrcode = channel.getQrcode() == null ? "" : channel.getQrcode();
            // The status text shows the existing URL until a new upload replaces it with the
            // upload-success text.
            viewFinder.textView(R.id.qrcode_status).setText(qrcode);
        }
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.bank_name).setOnClickListener(this);
        viewFinder.find(R.id.qrcode_status).setOnClickListener(this);
        viewFinder.find(R.id.btn_submit).setOnClickListener(this);
        viewFinder.find(R.id.get_verify_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bank_name:
                if (banks == null) {
                    return;
                }
                String[] names = new String[banks.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = banks.get(i).getName();
                }
                // Action sheet with the bank names in list order, so a position maps straight into
                // banks.
                new AlertView(null, null, getString(R.string.string_cancel), null, names, this,
                        AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Negative positions are ignored, so only choosing a listed bank changes
                        // the text. Only the name is kept, and the submit reads it back from this
                        // TextView.
                        if (position >= 0) {
                            viewFinder.textView(R.id.bank_name).setText(banks.get(position).getName());
                        }
                    }
                }).show();
                break;
            case R.id.qrcode_status:
                // The handler receives the picked image, and onSuccess uploads the file at the
                // URI's path.
                ImgPickHelper.getInstance().registeHandler(new ImgPickHandler() {
                    @Override
                    public void onSuccess(Uri uri) {
                        uploadQrcode(uri.getPath());
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFailed(String message) {
                        ToastUtils.showShort(message);
                    }
                });
                // 收款码原样上传, 不裁剪(不沿用上一个页面的设置)
                ImgPickHelper.getInstance().needCrop(false);
                ImgPickHelper.getInstance().goGallery(this);
                break;
            case R.id.get_verify_code:
                // Asks for the code by email when the stored user has a non-empty email, and
                // otherwise passes false. A missing stored user also gives false.
                UserInfoBean userInfo = UserInfo.getUserInfo();
                getPresenter().sendVerifyCode(userInfo != null && !TextUtils.isEmpty(userInfo.getEmail()));
                break;
            case R.id.btn_submit:
                String realName = text(R.id.real_name);
                String accountNo = text(R.id.account_no);
                String bankName = viewFinder.textView(R.id.bank_name).getText().toString().trim();
                // The real name and account number are always required. The bank name is required
                // for type 0 and the QR URL for every other type. Example: type 1 with qrcode ""
                // shows the incomplete toast. The branch and the verify code are not checked here.
                if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(accountNo)
                        || (type == 0 ? TextUtils.isEmpty(bankName) : TextUtils.isEmpty(qrcode))) {
                    ToastUtils.showShort(getString(R.string.string_otc_channel_incomplete));
                    return;
                }
                // channel == null tells the presenter whether to add a channel or update the one
                // being edited.
                getPresenter().setReceiptChannel(channel == null, channel, realName, type, bankName, accountNo,
                        text(R.id.bank_branch), qrcode, text(R.id.verify_code));
                break;
        }
    }

    /**
     * Reads and trims an EditText's text; the id must belong to an EditText, or the cast fails.
     */
    private String text(int id) {
        return ((EditText) viewFinder.find(id)).getText().toString().trim();
    }

    /**
     * On success the new URL replaces qrcode and the status text changes. A failed upload keeps
     * the previous qrcode.
     */
    private void uploadQrcode(String path) {
        getPresenter().uploadImage(path, new SimpleResponseListener<OtcUploadImgResponse>() {
            @Override
            public void onSuccess(OtcUploadImgResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    qrcode = response.getUrl();
                    viewFinder.textView(R.id.qrcode_status).setText(getString(R.string.string_upload_success));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is forwarded to ImgPickHelper.
        ImgPickHelper.getInstance().handleResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered so a later pick result is not delivered to this destroyed screen.
        ImgPickHelper.getInstance().unregistHandler();
    }

    @Override
    public void showBankList(List<OtcConfigResponse.BankBean> bankBeans) {
        banks = bankBeans;
    }

    /**
     * This screen does not use the OTC user info.
     */
    @Override
    public void showOtcUserInfo(OtcUserInfo otcUserInfo) {
    }

    /**
     * The presenter supplies the verify-code button's text and enabled state; this screen only
     * applies them.
     */
    @Override
    public void setAuthTv(String statusStr) {
        viewFinder.textView(R.id.get_verify_code).setText(statusStr);
    }

    @Override
    public void setAuthTvStatus(boolean hasEnabled) {
        viewFinder.find(R.id.get_verify_code).setEnabled(hasEnabled);
    }
}
