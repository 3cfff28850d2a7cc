/*
 * Shows one token's balance, taken from the "asset" extra, and a list of its records. Its buttons
 * open deposit, withdraw-if-secured and transfer for the same token. The balance is drawn at once
 * from the extra. showAsset and showRecords are the AssetDetailUI entry points for later updates,
 * and getTokenId reports the token of the extra. Records render through RecordAdapter, whose table
 * maps the server's flow type to a label.
 */
package io.bhex.app.account.ui;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.account.presenter.AssetDetailPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.sdk.data_manager.RateDataManager;
import io.bhex.sdk.trade.bean.AssetListResponse;
import io.bhex.sdk.trade.bean.AssetRecordResponse;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A token's balance in the exchange account (available, frozen, total and its value) and its
 * records, with deposit, withdraw and transfer. Extra "asset": the BalanceBean tapped in the
 * Assets tab.
 */
public class AssetDetailActivity extends BaseActivity<AssetDetailPresenter, AssetDetailPresenter.AssetDetailUI> implements AssetDetailPresenter.AssetDetailUI, View.OnClickListener {

    private AssetListResponse.BalanceBean asset;
    private RecordAdapter recordAdapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_asset_detail_layout;
    }

    @Override
    protected AssetDetailPresenter createPresenter() {
        return new AssetDetailPresenter();
    }

    @Override
    protected AssetDetailPresenter.AssetDetailUI getUI() {
        return this;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        asset = (AssetListResponse.BalanceBean) getIntent().getSerializableExtra("asset");
        // A missing extra is replaced by an empty BalanceBean, so the title, showAsset and the
        // buttons still have an object to read. Its token id and name are then whatever a new bean
        // holds.
        if (asset == null) {
            asset = new AssetListResponse.BalanceBean();
        }
        TopBar topBar = viewFinder.find(R.id.topBar);
        topBar.setTitle(asset.getTokenName());
        showAsset(asset);

        RecyclerView recyclerView = viewFinder.find(R.id.recyclerView);
        recordAdapter = new RecordAdapter(new ArrayList<AssetRecordResponse.RecordBean>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The empty view appears whenever the record list is empty, including before the first
        // load, since the adapter starts with an empty list.
        recordAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.empty_layout, recyclerView, false));
        recyclerView.setAdapter(recordAdapter);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.btn_deposit).setOnClickListener(this);
        viewFinder.find(R.id.btn_withdraw).setOnClickListener(this);
        viewFinder.find(R.id.btn_transfer).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_deposit:
                // All three buttons act on the token of the extra. Withdrawal goes through
                // goWithdrawIfSecured rather than straight to the withdraw screen.
                IntentUtils.goMyAssetTokenDeposit(asset.getTokenId(), this);
                break;
            case R.id.btn_withdraw:
                IntentUtils.goWithdrawIfSecured(asset.getTokenId(), this);
                break;
            case R.id.btn_transfer:
                IntentUtils.goAssetTransfer(this, asset.getTokenId());
                break;
        }
    }

    @Override
    public String getTokenId() {
        return asset.getTokenId();
    }

    @Override
    public void showAsset(AssetListResponse.BalanceBean balance) {
        // Empty values are shown as "0", and every amount is passed through roundFormatDown with 8
        // decimals. For example, an empty locked value shows "0".
        String total = TextUtils.isEmpty(balance.getTotal()) ? "0" : balance.getTotal();
        viewFinder.textView(R.id.asset_detail_total).setText(NumberUtils.roundFormatDown(total, 8));
        viewFinder.textView(R.id.asset_detail_available).setText(NumberUtils.roundFormatDown(TextUtils.isEmpty(balance.getFree()) ? "0" : balance.getFree(), 8));
        viewFinder.textView(R.id.asset_detail_frozen).setText(NumberUtils.roundFormatDown(TextUtils.isEmpty(balance.getLocked()) ? "0" : balance.getLocked(), 8));
        // The value line converts the total, not the free amount, using the token of the extra
        // rather than the balance argument, with precision argument 4 and a leading "≈".
        viewFinder.textView(R.id.asset_detail_value).setText("≈" + RateDataManager.getShowLegalMoney(RateDataManager.CurRatePrice(asset.getTokenId(), total), 4));
    }

    @Override
    public void showRecords(List<AssetRecordResponse.RecordBean> records) {
        // setNewData replaces the whole list rather than appending to it.
        recordAdapter.setNewData(records);
    }

    /**
     * A record: its kind, the change (signed) and the balance after it, and its time.
     */
    static class RecordAdapter extends BaseQuickAdapter<AssetRecordResponse.RecordBean, BaseViewHolder> {

        /** The server's record types (flowType) and their labels; any other type is a trade. */
        private static final Map<String, Integer> RECORD_TYPES = new HashMap<>();

        static {
            RECORD_TYPES.put("deposit", R.string.string_asset_record_deposit);
            RECORD_TYPES.put("withdraw", R.string.string_asset_record_withdraw);
            RECORD_TYPES.put("transfer_in", R.string.string_asset_record_transfer_in);
            RECORD_TYPES.put("transfer_out", R.string.string_asset_record_transfer_out);
            RECORD_TYPES.put("finance_purchase", R.string.string_asset_record_finance_purchase);
            RECORD_TYPES.put("finance_redeem", R.string.string_asset_record_finance_redeem);
            RECORD_TYPES.put("otc_in", R.string.string_asset_record_otc_in);
            RECORD_TYPES.put("otc_out", R.string.string_asset_record_otc_out);
            RECORD_TYPES.put("otc_fee", R.string.string_asset_record_otc_fee);
            RECORD_TYPES.put("point_buy", R.string.string_asset_record_point_buy);
            RECORD_TYPES.put("point_bonus", R.string.string_asset_record_point_bonus);
            RECORD_TYPES.put("delivery", R.string.string_asset_record_delivery);
        }

        RecordAdapter(List<AssetRecordResponse.RecordBean> data) {
            super(R.layout.item_asset_record_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AssetRecordResponse.RecordBean item) {
            // A flowType that is null or missing from the table falls back to the trade label.
            Integer type = RECORD_TYPES.get(item.flowType);
            helper.setText(R.id.record_type, mContext.getString(type != null ? type : R.string.string_asset_record_trade));
            // change and total are shown as the server's strings, without rounding. The time is
            // formatted by DateUtils with the buy-notice pattern.
            helper.setText(R.id.record_change, item.change);
            helper.setText(R.id.record_total, item.total);
            helper.setText(R.id.record_time, DateUtils.getSimpleTimeFormat(item.created, DateUtils.myyyyMMddhhmmBuyNoticeFormat));
        }
    }
}
