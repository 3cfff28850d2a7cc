/*
 * Shows the account's order records in a refreshable list. The presenter delivers each list
 * through showOrders: the first call builds the adapter and wires the RecyclerView, load-more and
 * row taps, and later calls replace the data. Each row shows the token, the amount, a label chosen
 * by the record's type, and the update time. Tapping a row opens the finance result screen by
 * order id, except for rows of type 2.
 */
package io.bhex.app.finance.ui;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.base.BaseListFreshFragment;
import io.bhex.app.finance.presenter.CoinPlusOrdersPresenter;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.IntentUtils;
import io.bhex.sdk.finance.bean.FinanceOrderListResponse;
import io.bhex.sdk.trade.bean.OptionAssetListResponse;

import java.util.List;

public class CoinPlusOrdersFragment extends BaseListFreshFragment<CoinPlusOrdersPresenter,CoinPlusOrdersPresenter.CoinPlusOrdersUI>
        implements CoinPlusOrdersPresenter.CoinPlusOrdersUI{

    private OptionAssetListResponse.OptionAssetBean assetItemBean;

    @Override
    protected CoinPlusOrdersPresenter createPresenter() {
        return new CoinPlusOrdersPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            try {
                // If the "asset" argument is missing, the field stays null. Any exception from
                // reading or casting it is swallowed, which also leaves the field null.
                assetItemBean = (OptionAssetListResponse.OptionAssetBean) getArguments().getSerializable("asset");
            }catch (Exception exception){

            }
        }
    }

    @Override
    public void showOrders(List<FinanceOrderListResponse.FinanceOrderBean> list) {
        // The adapter, recyclerView and emptyView fields come from BaseListFreshFragment. The
        // adapter is created only once, so the listeners below are attached a single time.
        if(adapter == null){
            adapter = new CoinPlusRecordAdapter(list);
            adapter.isFirstOnly(false);
            // The fragment itself is the load-more listener, so scrolling to the end calls back
            // into this class.
            adapter.setOnLoadMoreListener(this,recyclerView);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter1, View view, int position) {
                    // position indexes the adapter's current data, which setNewData below may have
                    // replaced since the listener was attached.
                    List<FinanceOrderListResponse.FinanceOrderBean> dataList = adapter1.getData();
                    if(dataList!=null){
                        FinanceOrderListResponse.FinanceOrderBean financeOrderBean = dataList.get(position);
                        // Type 2 rows, which convert labels with the "get" string, open nothing.
                        // Types 0 and 1, and any other value, open the result screen.
                        if(financeOrderBean!=null && financeOrderBean.type!=2){
                            // No rate, and the order id; the result screen's title follows the
                            // record's type, which it loads.
                            IntentUtils.goFinanceResult(getActivity(),true,"",financeOrderBean.id);
                        }

                    }

                }
            });
            adapter.setEnableLoadMore(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter.setEmptyView(this.emptyView);
            recyclerView.setAdapter(adapter);
        }else{
            // setNewData replaces the whole list rather than appending to it.
            adapter.setNewData(list);
        }
    }

    @Override
    protected CoinPlusOrdersPresenter.CoinPlusOrdersUI getUI() {
        return this;
    }

    public class CoinPlusRecordAdapter extends BaseQuickAdapter<FinanceOrderListResponse.FinanceOrderBean, com.chad.library.adapter.base.BaseViewHolder> {

        public CoinPlusRecordAdapter(List<FinanceOrderListResponse.FinanceOrderBean> list) {
            super(R.layout.item_coinplus_order_layout, list);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, FinanceOrderListResponse.FinanceOrderBean financeOrderBean) {
            if (financeOrderBean == null) {
                return;
            }
            baseViewHolder.setText(R.id.item_record_name, financeOrderBean.token);
            baseViewHolder.setText(R.id.item_record_amount, financeOrderBean.amount);
            // Any type other than 0, 1 or 2 leaves the status text empty.
            String statusStr = "";
            if(financeOrderBean.type == 0){
                statusStr = getString(R.string.string_asset_coinplus_buy);
            }else if(financeOrderBean.type == 1){
                statusStr = getString(R.string.string_asset_coinplus_sell);
            }else if(financeOrderBean.type ==2){
                statusStr = getString(R.string.string_asset_coinplus_get);
                baseViewHolder.setVisible(R.id.arrow_image,true);
            }
            baseViewHolder.setText(R.id.item_record_status, statusStr);

            // updatedAt is a numeric string. Long.valueOf throws NumberFormatException if it is
            // empty or not a number. The pattern puts the time before the date.
            baseViewHolder.setText(R.id.item_record_time, DateUtils.getSimpleTimeFormat(Long.valueOf(financeOrderBean.updatedAt),"HH:mm:ss yyyy/MM/dd"));
            // Registers the row's itemView as a child click, which is how a tap reaches the
            // OnItemChildClickListener set in showOrders.
            baseViewHolder.addOnClickListener(R.id.itemView);
        }
    }
}
