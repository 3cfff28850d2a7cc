/*
 * Binds each open order to a row of the current-orders list. Each row shows the side as colored
 * text, the pair name, the order time, the price, the entrust amount with its title, and the
 * executed quantity. The executed quantity is rounded down to the base token's digit count from
 * SymbolDataManager. showCoinPairName switches the pair-name column for rows bound after the call,
 * and the revoke button is reported through the adapter's child-click listener.
 */
package io.bhex.app.trade.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.trade.bean.OrderBean;

import java.util.List;

public class OpenOrdersAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {

    /**
     * Read on every bind, so a change shows on rows already on screen only after they are rebound,
     * for example by notifyDataSetChanged.
     */
    private boolean mIsShowName = true;

    public OpenOrdersAdapter(List<OrderBean> data) {
        super(R.layout.item_current_entrust_order__layout, data);
    }

    public void showCoinPairName(boolean isShow) {
        mIsShowName = isShow;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean item) {
        helper.setVisible(R.id.order_coin_name, mIsShowName);
        helper.setText(R.id.order_buy_type, KlineUtils.getBuyOrSellTxt(mContext, item.getSide()));
        helper.setTextColor(R.id.order_buy_type, KlineUtils.getBuyOrSellColor(mContext, item.getSide()));
        helper.setText(R.id.order_coin_name, item.getBaseTokenName() + " / " + item.getQuoteTokenName());
        // The pattern puts the clock time before the date, with the date in year/month/day order.
        helper.setText(R.id.order_time, DateUtils.getSimpleTimeFormat(Long.valueOf(item.getTime()), "HH:mm:ss yyyy/MM/dd"));
        helper.setText(R.id.order_price, KlineUtils.getPrice(mContext, item));
        // The title text comes from KlineUtils for this order and gets a trailing colon here.
        helper.setText(R.id.order_entrust_amount_title, KlineUtils.getEntrustTitle(mContext, item) + ":");
        helper.setText(R.id.order_entrust_amount, KlineUtils.getOrderEntrustAndUnit(item));

        // The digit count is looked up from the value of symbol id plus base token id and sets how
        // many decimals the executed quantity keeps.
        int basePrecision = SymbolDataManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(item.getSymbolId() + item.getBaseTokenId());
        // Rounding is downward, so with 4 digits an executed quantity of 1.23456 shows as 1.2345
        // followed by the base token name.
        helper.setText(R.id.order_deal_amount,NumberUtils.roundFormatDown(item.getExecutedQty(), basePrecision) + " " + item.getBaseTokenName());

        // Revoke taps are routed to the adapter's OnItemChildClickListener.
        helper.addOnClickListener(R.id.revoke_order);
        // This replaces any item click listener already on the row view with one that does
        // nothing, so a tap on the row body has no effect.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
