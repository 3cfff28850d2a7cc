/*
 * Lets a signed-in user file an appeal on one OTC order, whose id arrives as the "orderId" intent
 * extra. The user picks an appeal type from a popup list and types a reason. The submit button
 * checks both and hands the order id, the chosen type and the reason to
 * OtcAppealPresenter.orderAppeal. When the presenter reports success through appealSubmitSuccess,
 * a toast is shown and the screen closes.
 */
package io.bhex.app.otc.ui;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.otc.adapter.OtcAppealAdapter;
import io.bhex.app.otc.bean.AppealTypeBean;
import io.bhex.app.otc.presenter.OtcAppealPresenter;
import io.bhex.app.view.PopWindow;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class OtcAppealActivity extends BaseActivity<OtcAppealPresenter,OtcAppealPresenter.OtcAppealUI> implements OtcAppealPresenter.OtcAppealUI,View.OnClickListener {
    private PopWindow popWindowAppealType;
    private View appealTypeLayout;
    private RecyclerView recyclerViewType;
    private EditText appealTypeEt;
    private EditText appealReasonEt;
    private List<AppealTypeBean> appealData;
    /**
     * Null until the user taps an entry in the popup; submit refuses to go on while it is null.
     */
    private AppealTypeBean currentAppealType;

    /**
     * getStringExtra returns null when the extra is absent, so this can end up null as well as
     * empty.
     */
    private String orderId = "";


    @Override
    protected OtcAppealPresenter createPresenter() {
        return new OtcAppealPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        if(intent != null) {
            orderId = intent.getStringExtra("orderId");
        }

        appealTypeLayout = LayoutInflater.from(this).inflate(R.layout.otc_appeal_type_layout,null,false);
        recyclerViewType = appealTypeLayout.findViewById(R.id.recyclerView);
        // The popup that holds the type list is the screen width less 24dp on each side, and 200dp
        // tall.
        popWindowAppealType = new PopWindow(this,appealTypeLayout, PixelUtils.getScreenWidth() - PixelUtils.dp2px(24)*2,PixelUtils.dp2px(200));
        appealTypeEt = viewFinder.editText(R.id.appealType);
        appealReasonEt = viewFinder.editText(R.id.appealReason);
        initAppealTypeData();
    }

    private void initAppealTypeData() {
        String[] reasons = {getString(R.string.string_otc_appeal_buyer_not_pay),
                getString(R.string.string_otc_appeal_seller_not_give_b),
                getString(R.string.string_otc_appeal_shit),
                getString(R.string.string_otc_appeal_target_not_reply),
                getString(R.string.string_otc_appeal_other),

        };
        appealData = new ArrayList<>();
        for(int i = 0; i < reasons.length; i++) {
            AppealTypeBean appealTypeBean = new AppealTypeBean();
            // Each type code is its array index, 0 to 4, so reordering the strings above changes
            // the codes sent with an appeal.
            appealTypeBean.setAppealType(i);
            appealTypeBean.setAppealTheme(reasons[i]);
            appealData.add(appealTypeBean);
        }

    }


    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.appealType).setOnClickListener(this::onClick);
        viewFinder.find(R.id.btnSubmit).setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.appealType:
                showAppealPoplist(appealData);
                break;
            case R.id.btnSubmit:
                // The reason is checked before the type, so when both are missing only the reason
                // toast shows.
                String reason = appealReasonEt.getText().toString();
                if(TextUtils.isEmpty(reason)) {
                    ToastUtils.showShort(getString(R.string.string_input_appeal_reason));
                    return;
                }
                if(currentAppealType == null) {
                    ToastUtils.showShort(getString(R.string.string_select_appeal_type_please));
                    return;
                }

                // Reached only with a non-empty reason and a selected type.
                getPresenter().orderAppeal(orderId,currentAppealType,reason);
                break;
        }

    }

    private void showAppealPoplist(List<AppealTypeBean> appealData) {
        if(appealData != null) {
            // A new adapter and listener are built each time the popup opens, over the same
            // appealData list.
            OtcAppealAdapter adapter = new OtcAppealAdapter(appealData);
            adapter.isFirstOnly(false);
            recyclerViewType.setLayoutManager(new LinearLayoutManager(this));
            recyclerViewType.setItemAnimator(new DefaultItemAnimator());
            recyclerViewType.setAdapter(adapter);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    // A tap closes the popup, records the chosen type for submit to read later,
                    // and shows its theme text in the type field.
                    popWindowAppealType.dismiss();
                    List<AppealTypeBean> data = baseQuickAdapter.getData();
                    currentAppealType = data.get(position);
                    appealTypeEt.setText(currentAppealType.getAppealTheme());
                }
            });
            // The popup opens anchored below the type field.
            popWindowAppealType.showAsDropDown(appealTypeEt);
        }
    }

    @Override
    public void appealSubmitSuccess() {
        // The toast is shown before finish, and a toast stays on screen after its activity has
        // closed.
        ToastUtils.showLong(this,getString(R.string.string_otc_appeal_submited));
        this.finish();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_otc_appeal_layout;
    }

    @Override
    protected OtcAppealPresenter.OtcAppealUI getUI() {
        return this;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }
}
