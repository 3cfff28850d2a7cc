/*
 * Shows one OTC order with chat. The order id from the intent goes to the presenter, which calls
 * back with showOrder for the order and addMessages for chat batches. showOrder fills the header
 * and the seller's payment channels, and it chooses which action buttons show from side and
 * status. It creates the message adapter on its first call. Buttons and the send box call the
 * presenter. Images are picked through the shared ImgPickHelper: pickImage registers a handler,
 * onActivityResult forwards the result, and onDestroy unregisters it.
 */
package io.bhex.app.otc.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.otc.adapter.OtcMsgAdapter;
import io.bhex.app.otc.listener.OtcMsgItemClickListener;
import io.bhex.app.otc.presenter.OtcOrderPresenter;
import io.bhex.app.utils.FileTools;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.utils.crop.ImgPickHandler;
import io.bhex.baselib.utils.crop.ImgPickHelper;
import io.bhex.sdk.otc.OtcMessageApi;
import io.bhex.sdk.otc.bean.OtcMessageResponse;
import io.bhex.sdk.otc.bean.OtcOrderInfoResponse;
import io.bhex.sdk.otc.bean.OtcPaymentChannelBean;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * OTC订单: 状态、金额、卖方的收款方式、按状态和角色显示的操作(付款、取消、放币、凭证、申诉), 以及和对方的聊天
 */
public class OtcOrderActivity extends BaseActivity<OtcOrderPresenter, OtcOrderPresenter.OtcOrderUI>
        implements OtcOrderPresenter.OtcOrderUI, View.OnClickListener, OtcMsgItemClickListener {

    private static final int GALLERY_PERMISSION_REQUEST_CODE = 3;

    private TopBar topBar;
    private RecyclerView recyclerView;
    private EditText msgInput;
    private OtcOrderInfoResponse order;
    private OtcMsgAdapter msgAdapter;
    /**
     * The same list object is passed to the message adapter. Messages added before the adapter
     * exists are kept here and shown once it is created.
     */
    private final List<OtcMessageResponse.MessageBean> messages = new ArrayList<>();

    @Override
    protected OtcOrderPresenter createPresenter() {
        return new OtcOrderPresenter();
    }

    @Override
    protected OtcOrderPresenter.OtcOrderUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_otc_order_layout;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        // Passes the presenter the order id it uses to load the order and its messages.
        getPresenter().setOrderId(getIntent().getStringExtra("orderId"));
        topBar = viewFinder.find(R.id.topBar);
        msgInput = viewFinder.editText(R.id.msg_input);
        recyclerView = viewFinder.find(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        int[] ids = {R.id.btn_paid, R.id.btn_cancel, R.id.btn_release, R.id.btn_proof, R.id.btn_appeal, R.id.btn_send, R.id.btn_image};
        for (int id : ids) {
            viewFinder.find(id).setOnClickListener(this);
        }
    }

    @Override
    public void showOrder(OtcOrderInfoResponse bean) {
        order = bean;
        // Side 0 means the user is the buyer; that choice sets the title, the counterpart label
        // and the buttons.
        boolean isBuyer = order.getSide() == 0;
        topBar.setTitle(getString(isBuyer ? R.string.string_otc_buy : R.string.string_otc_sell) + " " + order.getTokenId());
        viewFinder.textView(R.id.order_status).setText(statusText(this, order.getStatus()));
        viewFinder.textView(R.id.order_info).setText(getString(R.string.string_otc_order_info, order.getQuantity(), order.getTokenId(),
                order.getPrice(), order.getCurrencyId(), order.getAmount(), order.getCurrencyId()));
        viewFinder.textView(R.id.order_target).setText(getString(isBuyer ? R.string.string_otc_seller : R.string.string_otc_buyer) + ": " + order.getTargetNickName());

        StringBuilder payments = new StringBuilder();
        if (order.getPaymentTermList() != null) {
            String[] types = getResources().getStringArray(R.array.otc_payment_types);
            for (OtcPaymentChannelBean channel : order.getPaymentTermList()) {
                if (payments.length() > 0) {
                    payments.append('\n');
                }
                // The payment type is used as an index into otc_payment_types, so it must lie
                // within that array. For example, type 1 reads the array's second label.
                payments.append(types[channel.getPaymentType()]).append(": ").append(channel.getRealName()).append(' ').append(channel.getAccountNo());
                // The bank name is appended only when it is present, for example on bank-card
                // channels.
                if (!TextUtils.isEmpty(channel.getBankName())) {
                    payments.append(' ').append(channel.getBankName());
                }
            }
        }
        viewFinder.textView(R.id.order_payments).setText(payments);

        int status = order.getStatus();
        boolean unpaid = status == OtcOrderInfoResponse.STATUS_UNPAID;
        boolean paid = status == OtcOrderInfoResponse.STATUS_PAID;
        boolean appeal = status == OtcOrderInfoResponse.STATUS_APPEAL;
        // Buttons by status and role: a buyer on an unpaid order sees pay and cancel. A seller on
        // a paid or appealed order sees release, and a buyer in those states sees proof. Either
        // party sees appeal only while the order is paid. For example, a seller whose order is
        // under appeal sees only release.
        viewFinder.find(R.id.btn_paid).setVisibility(isBuyer && unpaid ? View.VISIBLE : View.GONE);
        viewFinder.find(R.id.btn_cancel).setVisibility(isBuyer && unpaid ? View.VISIBLE : View.GONE);
        viewFinder.find(R.id.btn_release).setVisibility(!isBuyer && (paid || appeal) ? View.VISIBLE : View.GONE);
        viewFinder.find(R.id.btn_proof).setVisibility(isBuyer && (paid || appeal) ? View.VISIBLE : View.GONE);
        viewFinder.find(R.id.btn_appeal).setVisibility(paid ? View.VISIBLE : View.GONE);

        // The adapter is created only on the first showOrder. Later calls update the header and
        // buttons but keep the first order object inside the adapter.
        if (msgAdapter == null) {
            // 消息行按订单区分自己和对方, 所以有了订单才建列表
            msgAdapter = new OtcMsgAdapter(this, messages, order, this);
            msgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The upload-proof control inside a message row opens the same upload screen
                    // as the proof button.
                    if (view.getId() == R.id.uploadProof) {
                        IntentUtils.goOtcUploadProof(OtcOrderActivity.this, order);
                    }
                }
            });
            recyclerView.setAdapter(msgAdapter);
        }
    }

    /** 订单状态的文字; 订单列表也用 */
    public static String statusText(Context context, int status) {
        switch (status) {
            case OtcOrderInfoResponse.STATUS_UNPAID:
                return context.getString(R.string.string_otc_status_unpaid);
            case OtcOrderInfoResponse.STATUS_PAID:
                return context.getString(R.string.string_otc_status_paid);
            case OtcOrderInfoResponse.STATUS_APPEAL:
                return context.getString(R.string.string_otc_status_appeal);
            case OtcOrderInfoResponse.STATUS_CANCELLED:
                return context.getString(R.string.string_otc_status_cancelled);
            // Every status not listed, including unknown values, is shown as completed.
            default:
                return context.getString(R.string.string_otc_status_completed);
        }
    }

    @Override
    public void addMessages(List<OtcMessageResponse.MessageBean> list) {
        // Batches are appended, never replaced. Before the adapter exists they only collect in
        // messages.
        messages.addAll(list);
        if (msgAdapter != null) {
            msgAdapter.notifyDataSetChanged();
            // Scrolls to the newest message after each batch.
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    @Override
    public void messageSent() {
        // The input is cleared only when the presenter reports the send, so a failed send keeps
        // the typed text.
        msgInput.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_paid:
                getPresenter().pay();
                break;
            case R.id.btn_cancel:
                getPresenter().cancel();
                break;
            case R.id.btn_release:
                getPresenter().release();
                break;
            case R.id.btn_proof:
                IntentUtils.goOtcUploadProof(this, order);
                break;
            case R.id.btn_appeal:
                IntentUtils.goOtcAppeal(this, order.getId());
                break;
            case R.id.btn_send:
                String text = msgInput.getText().toString().trim();
                // Text is trimmed, and blank input sends nothing.
                if (!TextUtils.isEmpty(text)) {
                    getPresenter().sendMessage(OtcMessageApi.MSG_TYPE_TEXT, text);
                }
                break;
            case R.id.btn_image:
                pickImage();
                break;
        }
    }

    private void pickImage() {
        // The handler is registered on the shared helper before the gallery opens, because the
        // helper delivers the picked image to it from onActivityResult.
        ImgPickHelper.getInstance().registeHandler(new ImgPickHandler() {
            @Override
            public void onSuccess(Uri uri) {
                // Only a picked file that exists on disk is sent; cancel and failure do nothing.
                if (uri != null && FileTools.fileIsExists(uri.getPath())) {
                    getPresenter().sendImage(uri.getPath());
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        ImgPickHelper.getInstance().needCrop(false);
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without storage permission, the gallery opens only later, from
        // onRequestPermissionsResult after the grant.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.file_permission_hint), GALLERY_PERMISSION_REQUEST_CODE, perms);
        } else {
            ImgPickHelper.getInstance().goGallery(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the gallery only for this request code, and only when every requested permission
        // is now held.
        if (requestCode == GALLERY_PERMISSION_REQUEST_CODE && EasyPermissions.hasPermissions(this, permissions)) {
            ImgPickHelper.getInstance().goGallery(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the helper turn gallery results into a call to the handler registered in pickImage.
        ImgPickHelper.getInstance().handleResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the handler from pickImage so the shared helper no longer calls back into this
        // activity.
        ImgPickHelper.getInstance().unregistHandler();
    }
}
