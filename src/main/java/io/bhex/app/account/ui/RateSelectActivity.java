/*
 * Lets the user pick the display currency from the RateKind values the presenter supplies through
 * showRateList. The selection itself lives in the presenter's mSelectRate. The adapter reads it to
 * place the check mark and writes it through setSelect when a row is tapped. The top bar's right
 * button calls saveSelect and closes the screen; the left button closes without saving.
 */
package io.bhex.app.account.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.account.presenter.RateSelectPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.data_manager.RateAndLocalManager;

import java.util.Arrays;
import java.util.List;

public class RateSelectActivity extends BaseActivity<RateSelectPresenter, RateSelectPresenter.RatesListUI> implements RateSelectPresenter.RatesListUI {

    private RecyclerView recyclerView;
    private TopBar topBar;

    @Override
    protected RateSelectPresenter createPresenter() {
        return new RateSelectPresenter();
    }

    /**
     * Created lazily in showRateList on the first non-null array; until then the RecyclerView has
     * neither adapter nor layout manager.
     */
    private RatesListAdapter adapter;

    @Override
    protected void initView() {
        super.initView();
        recyclerView = viewFinder.find(R.id.recyclerView);

        topBar = (TopBar) viewFinder.find(R.id.topBar);
        CommonUtil.isBlackMode();
        topBar.setLeftImg(R.mipmap.btn_head_back);
        topBar.setTitle(RateAndLocalManager.GetInstance(this).getStringById(R.string.string_rate));
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().saveSelect();
                finish();
            }
        });
    }

    @Override
    protected void addEvent() {
        super.addEvent();
    }

    /**
     * A static nested class, so it keeps an explicit activity reference to reach the presenter
     * that holds the selection.
     */
    public static class RatesListAdapter extends BaseQuickAdapter<RateAndLocalManager.RateKind, BaseViewHolder> {
        RateSelectActivity mRateSelectActivity;

        RatesListAdapter(List<RateAndLocalManager.RateKind> rechargeItems, RateSelectActivity activity) {
            super(R.layout.item_rate_list_layout, rechargeItems);
            this.mRateSelectActivity = activity;
        }

        @Override
        protected void convert(BaseViewHolder holder, RateAndLocalManager.RateKind itemModel) {
            holder.setText(R.id.item_value, itemModel.name);
            // The USD row gets no conversion tip and hides it with GONE; every other row shows "1
            // <USD symbol> ≈ <priceToUSD> <own symbol>".
            if (!RateAndLocalManager.RateKind.USD.name.equalsIgnoreCase(itemModel.name)) {
                holder.getConvertView().findViewById(R.id.item_tip).setVisibility(View.VISIBLE);
                holder.setText(R.id.item_tip, "1 " + RateAndLocalManager.RateKind.USD.symbol + " \u2248 " + itemModel.priceToUSD + " " + itemModel.symbol);
            } else {
                holder.getConvertView().findViewById(R.id.item_tip).setVisibility(View.GONE);
            }
            // Names are compared case-insensitively against the presenter's current selection;
            // INVISIBLE keeps the check mark's space so all rows stay aligned.
            if (itemModel.name.equalsIgnoreCase(((RateSelectPresenter) mRateSelectActivity.getPresenter()).mSelectRate.name)) {
                holder.getConvertView().findViewById(R.id.item_selected).setVisibility(View.VISIBLE);
            } else {
                holder.getConvertView().findViewById(R.id.item_selected).setVisibility(View.INVISIBLE);
            }

            // The listener is replaced on every bind so it captures this row's item;
            // notifyDataSetChanged rebinds all rows so the check mark moves to the newly selected
            // one.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((RateSelectPresenter) mRateSelectActivity.getPresenter()).setSelect(itemModel);
                    RatesListAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_rate_select_layout;
    }

    @Override
    protected RateSelectPresenter.RatesListUI getUI() {
        return this;
    }

    @Override
    public void showRateList(RateAndLocalManager.RateKind[] rates) {
        if (rates == null) {
            return;
        }
        // Arrays.asList returns a fixed-size list backed by the array, so the adapter's data can
        // be swapped with setNewData but not added to or removed from.
        List<RateAndLocalManager.RateKind> data = Arrays.asList(rates);
        // On the first call the adapter and layout manager are set up; later calls only replace
        // the data.
        if (adapter == null) {
            adapter = new RatesListAdapter(data, this);
            adapter.isFirstOnly(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(data);
        }
    }
}
