/*
 * Manages the user's receipt channels. The presenter delivers the config, whose banks fill
 * bankMap, and the channel list, which replaces the adapter data. Row controls toggle visibility,
 * delete, edit or open the QR image through the presenter or other screens. The top bar button
 * offers channel types for adding a new channel.
 */
package io.bhex.app.otc.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.otc.adapter.OtcReceiptChannelAdapter;
import io.bhex.app.otc.adapter.provider.OtcMsgImageProvider;
import io.bhex.app.otc.presenter.OtcPayChannelListPresenter;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.view.alertview.AlertView;
import io.bhex.baselib.view.alertview.OnItemClickListener;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.otc.bean.OtcConfigResponse;
import io.bhex.sdk.otc.bean.OtcPayChannelListResponse;
import io.bhex.sdk.otc.bean.OtcPaymentChannelBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 收款方式: 列表, 开关, 左滑删除, 点行修改, 点收款码看大图; 右上角添加银行卡、支付宝或微信
 */
public class OtcPayChannelListActivity extends BaseActivity<OtcPayChannelListPresenter, OtcPayChannelListPresenter.OtcPayChannelListUI>
        implements OtcPayChannelListPresenter.OtcPayChannelListUI {

    /**
     * Banks keyed by name. The adapter holds this same map, so banks added later in showConfig are
     * visible to it on later binds.
     */
    private final HashMap<String, OtcConfigResponse.BankBean> bankMap = new HashMap<>();
    private OtcReceiptChannelAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_otc_pay_channel_list_layout;
    }

    @Override
    protected OtcPayChannelListPresenter createPresenter() {
        return new OtcPayChannelListPresenter();
    }

    @Override
    protected OtcPayChannelListPresenter.OtcPayChannelListUI getUI() {
        return this;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        RecyclerView recyclerView = viewFinder.find(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OtcReceiptChannelAdapter(new ArrayList<OtcPaymentChannelBean>(), bankMap, null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                OtcPaymentChannelBean channel = adapter.getData().get(position);
                if (view.getId() == R.id.toggleButton) {
                    // Flips visibility: 0 becomes 1, and any other value becomes 0.
                    getPresenter().switchVisible(channel.getId(), channel.getVisible() == 0 ? 1 : 0);
                } else if (view.getId() == R.id.item_delete) {
                    getPresenter().deleteChannel(channel.getId());
                } else if (view.getId() == R.id.itemView) {
                    // Editing passes the existing channel and its type; adding passes a type and
                    // null.
                    IntentUtils.goOtcAddReceiptChannel(OtcPayChannelListActivity.this, channel.getPaymentType(), channel);
                } else if (view.getId() == R.id.qrcode) {
                    // 收款码与订单页的图片一样, 地址在OTC域名下
                    String url = channel.getQrcode();
                    OtcMsgImageProvider.showPicBrowser(OtcPayChannelListActivity.this, 0, Collections.singletonList(
                            UrlsConfig.API_OTC_URL + (url != null && url.startsWith("/") ? url.substring(1) : url)));
                }
            }
        });
        TopBar topBar = viewFinder.find(R.id.topBar);
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertView(null, null, getString(R.string.string_cancel), null,
                        getResources().getStringArray(R.array.otc_channel_types), OtcPayChannelListActivity.this,
                        AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position >= 0) {
                            // The sheet position is used as the payment type, so the order of
                            // otc_channel_types must match the type values.
                            IntentUtils.goOtcAddReceiptChannel(OtcPayChannelListActivity.this, position, null);
                        }
                    }
                }).show();
            }
        });
    }

    @Override
    public void showConfig(OtcConfigResponse config) {
        if (config.getBank() != null) {
            for (OtcConfigResponse.BankBean bank : config.getBank()) {
                // A repeated bank name keeps the last entry.
                bankMap.put(bank.getName(), bank);
            }
        }
    }

    @Override
    public void showPayChannelList(OtcPayChannelListResponse response) {
        // A null array becomes an empty list.
        adapter.setNewData(response.getArray() == null ? new ArrayList<OtcPaymentChannelBean>() : response.getArray());
    }
}
