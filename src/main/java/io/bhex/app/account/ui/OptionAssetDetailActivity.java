/*
 * Shows one token's option-account balance and records, and opens transfer for that token. The
 * asset arrives as an intent extra, and initView shows it at once. The presenter reads the token
 * through getTokenId and can push figures to showAsset and records to showRecords. The record rows
 * reuse AssetDetailActivity's adapter.
 */
package io.bhex.app.account.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import io.bhex.app.R;
import io.bhex.app.account.presenter.OptionAssetDetailPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.sdk.trade.bean.AssetRecordResponse;
import io.bhex.sdk.trade.bean.OptionAssetListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A token's balance in the option account (available, frozen, margin) and its records, with
 * transfer. Extra "asset": the OptionAssetBean tapped in the Assets tab.
 */
public class OptionAssetDetailActivity extends BaseActivity<OptionAssetDetailPresenter, OptionAssetDetailPresenter.OptionAssetDetailUI> implements OptionAssetDetailPresenter.OptionAssetDetailUI {

    private OptionAssetListResponse.OptionAssetBean asset;
    private AssetDetailActivity.RecordAdapter recordAdapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_option_asset_detail_layout;
    }

    @Override
    protected OptionAssetDetailPresenter createPresenter() {
        return new OptionAssetDetailPresenter();
    }

    @Override
    protected OptionAssetDetailPresenter.OptionAssetDetailUI getUI() {
        return this;
    }

    @Override
    protected boolean isNeedLogin() {
        // Returns true, so the base activity treats this screen as one that needs login.
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        asset = (OptionAssetListResponse.OptionAssetBean) getIntent().getSerializableExtra("asset");
        // Without the extra, an empty bean is used so the title, balance and token reads below do
        // not hit a null asset.
        if (asset == null) {
            asset = new OptionAssetListResponse.OptionAssetBean();
        }
        TopBar topBar = viewFinder.find(R.id.topBar);
        topBar.setTitle(asset.tokenName);
        showAsset(asset);

        RecyclerView recyclerView = viewFinder.find(R.id.recyclerView);
        // The adapter starts with an empty list, and its empty view shows until showRecords
        // replaces the data.
        recordAdapter = new AssetDetailActivity.RecordAdapter(new ArrayList<AssetRecordResponse.RecordBean>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.empty_layout, recyclerView, false));
        recyclerView.setAdapter(recordAdapter);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.btn_transfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Transfer opens for the token id of the asset this screen was started with.
                IntentUtils.goAssetTransfer(OptionAssetDetailActivity.this, asset.tokenId);
            }
        });
    }

    @Override
    public String getTokenId() {
        return asset.tokenId;
    }

    @Override
    public void showAsset(OptionAssetListResponse.OptionAssetBean bean) {
        // An empty or null value is shown as "0", and each figure goes through roundFormatDown
        // with 8 digits.
        viewFinder.textView(R.id.option_detail_available).setText(NumberUtils.roundFormatDown(TextUtils.isEmpty(bean.available) ? "0" : bean.available, 8));
        viewFinder.textView(R.id.option_detail_frozen).setText(NumberUtils.roundFormatDown(TextUtils.isEmpty(bean.locked) ? "0" : bean.locked, 8));
        viewFinder.textView(R.id.option_detail_margin).setText(NumberUtils.roundFormatDown(TextUtils.isEmpty(bean.margin) ? "0" : bean.margin, 8));
    }

    @Override
    public void showRecords(List<AssetRecordResponse.RecordBean> records) {
        recordAdapter.setNewData(records);
    }
}
