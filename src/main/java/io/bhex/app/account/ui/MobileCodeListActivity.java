/*
 * Shows a searchable list of countries with their dialing codes and returns the one the user taps.
 * The presenter supplies lists through showCodeList, and each edit of the search field sends the
 * full current text to the presenter's search. Tapping a row puts its MobileCodeBean in the
 * "mobileCode" extra, sets RESULT_OK and finishes, and LoginActivity reads that extra for request
 * code 17.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.account.presenter.MobileCodeListPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.sdk.account.bean.MobileCodeListBean;

import java.util.List;

public class MobileCodeListActivity extends BaseActivity<MobileCodeListPresenter, MobileCodeListPresenter.MobileCodeListUI> implements MobileCodeListPresenter.MobileCodeListUI, View.OnClickListener, TextWatcher {

    private View emptyView;
    private RecyclerView recyclerView;
    private CodeListAdapter adapter;

    @Override
    protected MobileCodeListPresenter createPresenter() {
        return new MobileCodeListPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        LinearLayout linear = (LinearLayout) viewFinder.find(R.id.linear);
        recyclerView = (RecyclerView) viewFinder.find(R.id.recyclerView);
        // The empty view is inflated with the linear layout as parent for its layout params, but
        // it is not attached. The adapter shows it when the list has no rows.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, linear, false);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.search_cancel).setOnClickListener(this);
        viewFinder.editText(R.id.search_edit).addTextChangedListener(this);
        findViewById(R.id.input_clear).setOnClickListener(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_mobile_code_list_layout;
    }

    @Override
    protected MobileCodeListPresenter.MobileCodeListUI getUI() {
        return this;
    }

    @Override
    public void showCodeList(List<MobileCodeListBean.MobileCodeBean> data) {
        // A null list is ignored and the current rows stay. The first non-null list creates the
        // adapter, the layout manager and the empty view, all once. Every later list replaces the
        // adapter's data instead.
        if (data == null) return;
        if (adapter == null) {
            adapter = new CodeListAdapter(data);
            adapter.isFirstOnly(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            adapter.setEmptyView(emptyView);
        } else
            adapter.setNewData(data);
    }

    private class CodeListAdapter extends BaseQuickAdapter<MobileCodeListBean.MobileCodeBean, BaseViewHolder> {

        CodeListAdapter(List<MobileCodeListBean.MobileCodeBean> data) {
            super(R.layout.item_mobile_code_list_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MobileCodeListBean.MobileCodeBean item) {
            // Copied into a final local so the click listener below can capture it.
            final MobileCodeListBean.MobileCodeBean itemModel = item;
            // The divider is hidden only when the adapter position equals mData.size(). Every
            // other row keeps it visible.
            helper.setVisible(R.id.item_divider, helper.getAdapterPosition() != mData.size());
            helper.setText(R.id.item_country, item.getCountryName());
            helper.setText(R.id.item_code, "+" + item.getNationalCode());
            // A new listener is set on each bind, so a tap always returns the bean currently bound
            // to that row.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("mobileCode", itemModel);
                    setResult(RESULT_OK, mIntent);
                    finish();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel:
                finish();
                break;
            case R.id.input_clear:
                // Setting the text to empty fires onTextChanged, which then searches with an empty
                // string.
                viewFinder.editText(R.id.search_edit).setText("");
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit sends the whole current text, not just the changed characters.
        getPresenter().search(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
