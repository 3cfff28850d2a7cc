/*
 * Lists the saved withdrawal addresses of one token, named by the launching intent, and either
 * returns a tapped address to the caller or, when opened with from set to "manage", offers copy
 * and delete for it. The presenter loads the list in onResume and hands it back through
 * showAddressList. A delete runs in a set order: the action sheet stores the row in
 * deleteAddressBean and asks the presenter for fresh user info, requestUserInfoSuccess checks 2FA,
 * confirms and starts two-step verification for a result, and onActivityResult passes the stored
 * address and the verification bean to the presenter's deleteAddress.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.account.presenter.AddressListPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.DialogUtils;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.VerifyUtil;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.baselib.view.alertview.AlertView;
import io.bhex.baselib.view.alertview.OnDismissListener;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.trade.bean.AddressListResponse;
import io.bhex.sdk.trade.bean.TwoVerifyBean;

import java.util.List;

public class AddressListActivity extends BaseActivity<AddressListPresenter, AddressListPresenter.AddressListUI> implements AddressListPresenter.AddressListUI, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private boolean isBindMobile = false;
    private boolean isBindEmail = false;
    /**
     * Starts true, but initView replaces it with the inverse of the stored "user_account_mode"
     * preference whenever user info exists.
     */
    private boolean isVerifyEmail = true;
    private String tokenId = "";
    private String tokenName = "";
    private String tokenFullName = "";
    private String iconUrl= "";
    /**
     * Tested against "manage" on every row tap to choose between the copy/delete sheet and
     * returning the address to the caller.
     */
    private String from = "";
    private RecyclerView recyclerView;
    private TopBar topBar;
    private AlertView alertView;
    private View emptyView;
    private UserInfoBean userInfo;
    private boolean bindGA;
    private String mobile;
    private String email;
    /**
     * Request code for the two-step verification screen, matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_OF_ADDRESS = 5;
    private SwipeRefreshLayout swipeRefresh;
    private AddressListAdapter adapter;
    /**
     * Controls whether rows show the address tag line and is forwarded to the add-address screen.
     */
    private Boolean isEOS = false;
    /**
     * Holds the row picked for deletion across the async user-info request and the verification
     * activity, because onActivityResult needs it after both finish.
     */
    private AddressListResponse.AddressBean deleteAddressBean;

    @Override
    protected AddressListPresenter createPresenter() {
        return new AddressListPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        topBar = viewFinder.find(R.id.topBar);
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.setRightImg(R.mipmap.icon_add);
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button does nothing until a token id has come in from the intent.
                if (!TextUtils.isEmpty(tokenId)) {
                    IntentUtils.goAddCoinAddress(AddressListActivity.this, tokenId, tokenName, tokenFullName, iconUrl, isEOS);
                }
            }
        });
        userInfo = UserInfo.getUserInfo();

        if (userInfo != null) {
            bindGA = userInfo.isBindGA();
            mobile = userInfo.getMobile();
            email = userInfo.getEmail();
            // Mobile counts as bound only when it is non-empty and the register type is not 1;
            // email likewise needs register type other than 2.
            isBindMobile = !TextUtils.isEmpty(mobile) && userInfo.getRegisterType() != 1;
            isBindEmail = !TextUtils.isEmpty(email) && userInfo.getRegisterType() != 2;
            // The preference defaults to true, so with no stored value isVerifyEmail becomes
            // false.
            isVerifyEmail = !(boolean) SPEx.get("user_account_mode", true);
        }

        // Intent extras replace the empty-string defaults and may set them to null when an extra
        // is absent.
        Intent intent = getIntent();
        if (intent != null) {
            tokenId = intent.getStringExtra("tokenId");
            tokenName = intent.getStringExtra("tokenName");
            tokenFullName = intent.getStringExtra("tokenFullName");
            isEOS = intent.getBooleanExtra("isEOS", false);
            iconUrl = intent.getStringExtra("icon");
            from = intent.getStringExtra("from");
            topBar.setTitle(getString(R.string.string_title_address_manage_format, tokenName));

        }

        swipeRefresh = viewFinder.find(R.id.swipeRefresh);
        // Pull-to-refresh stays disabled; onRefresh only hides the spinner.
        swipeRefresh.setEnabled(false);
        recyclerView = viewFinder.find(R.id.recyclerView);
        // Inflated with swipeRefresh as parent only to get layout params, not attached, then fixed
        // at 300dp tall before the adapter takes it as its empty view.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, swipeRefresh, false);
        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
        layoutParams.height = PixelUtils.dp2px(300);
        emptyView.setLayoutParams(layoutParams);
        emptyView.findViewById(R.id.empty_txt).setOnClickListener(this);
        emptyView.findViewById(R.id.empty_img).setOnClickListener(this);

    }

    @Override
    protected void addEvent() {
        super.addEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes an address added on the add screen appear when the user
        // comes back.
        if (!TextUtils.isEmpty(tokenId) && UserInfo.isLogin()) {
            getPresenter().getAddressListByToken(tokenId);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_quota_token_list_activity;
    }

    @Override
    protected AddressListPresenter.AddressListUI getUI() {
        return this;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    public void showAddressList(List<AddressListResponse.AddressBean> list) {
        // The first result builds the adapter and wires the RecyclerView once; later results only
        // swap the data in place.
        if (adapter == null) {
            adapter = new AddressListAdapter(list);
            // With isFirstOnly false the adapter does not limit its item animation to the first
            // time a row appears.
            adapter.isFirstOnly(false);
            swipeRefresh.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
            swipeRefresh.setOnRefreshListener(this);
            swipeRefresh.setEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(AddressListActivity.this));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            adapter.setEmptyView(emptyView);
        } else {
            adapter.setNewData(list);
        }
    }

    @Override
    public void requestUserInfoSuccess(UserInfoBean userInfoBean) {
        userInfo = userInfoBean;
        if (userInfo != null) {
            // When the user is not on 2FA the callback returns early, so no confirmation dialog or
            // verification is shown.
            VerifyUtil.is2FA(this, userInfo, new VerifyUtil.VerifyListener() {


                @Override
                public void on2FAVerify(boolean isOn2FA) {
                    if (!isOn2FA) {
                        return;
                    }
                    // Bind flags are refreshed from the new user info before verification;
                    // isVerifyEmail keeps the value set in initView.
                    bindGA = userInfo.isBindGA();
                    mobile = userInfo.getMobile();
                    email = userInfo.getEmail();
                    isBindMobile = !TextUtils.isEmpty(mobile) && userInfo.getRegisterType() != 1;
                    isBindEmail = !TextUtils.isEmpty(email) && userInfo.getRegisterType() != 2;

                    DialogUtils.showDialog(AddressListActivity.this, "",
                            getString(R.string.string_are_you_sure_delete_address), getString(R.string.string_sure), getString(R.string.string_cancel), true, new DialogUtils.OnButtonEventListener() {
                                @Override
                                public void onConfirm() {
                                    // The result comes back to onActivityResult under
                                    // REQUEST_CODE_OF_ADDRESS.
                                    IntentUtils.goTwoVerify(AddressListActivity.this, REQUEST_CODE_OF_ADDRESS, "from_address_delete", "", "9",
                                            bindGA, isBindMobile, isBindEmail, isVerifyEmail);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
            });
        }
    }

    private class AddressListAdapter extends BaseQuickAdapter<AddressListResponse.AddressBean, BaseViewHolder> {

        AddressListAdapter(List<AddressListResponse.AddressBean> list) {
            super(R.layout.item_address_layout, list);
        }

        @Override
        protected void convert(BaseViewHolder holder, AddressListResponse.AddressBean itemModel) {
            // The divider is shown unless the holder's adapter position equals the data list size.
            holder.setVisible(R.id.item_divider, holder.getAdapterPosition() != mData.size());
            holder.setText(R.id.token_remark_name, itemModel.getRemark());
            holder.setText(R.id.token_address, itemModel.getAddress());
            // Only EOS tokens show the tag line filled from the address extension; others hide it
            // with GONE so it takes no space.
            if (isEOS) {
                holder.getView(R.id.token_address_tag).setVisibility(View.VISIBLE);
                holder.setText(R.id.token_address_tag, itemModel.getAddressExt());
            } else {
                holder.getView(R.id.token_address_tag).setVisibility(View.GONE);
            }

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Manage mode opens an action sheet; any other mode returns the row as the
                    // picked address.
                    if (from.equals("manage")) {
                        alertView = new AlertView(null, null, getString(R.string.string_cancel), null, new String[]{getResources().getString(R.string.string_copy_address), getResources().getString(R.string.string_delete_address)}, AddressListActivity.this,
                                AlertView.Style.ActionSheet, new io.bhex.baselib.view.alertview.OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                // -1 is the cancel button
                                if (position == -1) {
                                    return;
                                }
                                if (position == 0) {
                                    CommonUtil.copyText(AddressListActivity.this, itemModel.getAddress());
                                } else {
                                    // Deletion is not sent yet; it waits for fresh user info and
                                    // two-step verification.
                                    deleteAddressBean = itemModel;
                                    getPresenter().getUserInfo();
                                }

                            }
                        });
                        alertView.setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {

                            }
                        });
                        alertView.show();
                    } else {
                        // Pick mode puts the whole address bean under "address", sets RESULT_OK
                        // and closes this screen.
                        Intent intent = new Intent();
                        intent.putExtra("address", itemModel);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Back first closes an open action sheet and consumes the key; only otherwise does the
     * activity handle it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (alertView != null && alertView.isShowing()) {
                alertView.dismiss();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * No further page is fetched; after 500 ms the adapter is told loading finished, so the whole
     * list comes from one request.
     */
    @Override
    public void onLoadMoreRequested() {
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.loadMoreComplete();
            }
        }, 500);
    }

    @Override
    public void onRefresh() {
        setRefreshing(false);
    }

    /**
     * Posted to the view's queue so the spinner change runs on the UI thread after pending layout.
     */
    public void setRefreshing(final boolean show) {
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(show);
            }
        });
    }

    /**
     * Deletion goes ahead only on RESULT_OK for the verification request with a non-null intent; a
     * missing stored address or verify bean shows a retry toast instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_OF_ADDRESS && resultCode == RESULT_OK) {
            if (data != null) {
                TwoVerifyBean twoVerifyBean = (TwoVerifyBean) data.getSerializableExtra("twoVerify");
                if (deleteAddressBean == null || twoVerifyBean == null) {
                    ToastUtils.showShort(this, getString(R.string.string_wait_retry));
                    return;
                }
                getPresenter().deleteAddress(deleteAddressBean, twoVerifyBean);
            }
        }
    }
}
