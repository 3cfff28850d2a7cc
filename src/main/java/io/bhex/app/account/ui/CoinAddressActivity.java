/*
 * Lists the tokens together with the number of saved withdrawal addresses for each, and opens the
 * address list for the tapped token in "manage" mode. The presenter pushes data through
 * showQuotaTokens. The first push builds the adapter and RecyclerView wiring, and later pushes
 * only replace the rows.
 */
package io.bhex.app.account.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.account.presenter.CoinAddressPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.IntentUtils;
import io.bhex.sdk.quote.bean.QuoteTokensBean;

import java.util.List;

/**
 * 提币地址管理(IntentUtils.goCoinAddress): 各币种保存的地址数, 点一个币种管理它的地址
 */
public class CoinAddressActivity extends BaseActivity<CoinAddressPresenter, CoinAddressPresenter.CoinAddressUI> implements CoinAddressPresenter.CoinAddressUI {

    private TokenAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_coin_address_layout;
    }

    @Override
    protected CoinAddressPresenter createPresenter() {
        return new CoinAddressPresenter();
    }

    @Override
    protected CoinAddressPresenter.CoinAddressUI getUI() {
        return this;
    }

    /**
     * Returns true so that BaseActivity treats this screen as one that needs a logged-in user.
     */
    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    public void showQuotaTokens(List<QuoteTokensBean.TokenItem> datas) {
        // Only the first call builds the adapter, layout manager and click listener; later calls
        // reuse them, so the listener is attached once.
        if (adapter == null) {
            adapter = new TokenAdapter(datas);
            RecyclerView recyclerView = viewFinder.find(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter a, View view, int position) {
                    // The item is read from the adapter's current data, so after setNewData a tap
                    // still maps to the row that is shown.
                    QuoteTokensBean.TokenItem item = adapter.getItem(position);
                    // Passes the token id and name with the "manage" mode and 0, as given.
                    IntentUtils.goAddressList(CoinAddressActivity.this, item.getTokenId(), item.getTokenName(), "manage", 0);
                }
            });
        } else {
            adapter.setNewData(datas);
        }
    }

    private static class TokenAdapter extends BaseQuickAdapter<QuoteTokensBean.TokenItem, BaseViewHolder> {

        TokenAdapter(List<QuoteTokensBean.TokenItem> data) {
            super(R.layout.item_token_index_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, QuoteTokensBean.TokenItem item) {
            helper.setText(R.id.item_token_name, item.getTokenName());
            // The full-name slot of the shared item layout shows the address count, turned into a
            // string first so it is shown as text.
            helper.setText(R.id.item_token_fullname, String.valueOf(item.getAddressCount()));
        }
    }
}
