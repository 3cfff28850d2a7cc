/*
 * Moves a token between the exchange and option accounts. toOption holds the direction, with true
 * meaning from exchange, and tokenId holds the chosen token; both feed the presenter's
 * getAvailable and transfer. The token list arrives through showTokens, which rebuilds the spinner
 * and preselects the token given in the extra. Any change of token or direction calls
 * showAvailable again.
 */
package io.bhex.app.account.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import io.bhex.app.R;
import io.bhex.app.account.presenter.AssetTransferPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.sdk.quote.bean.QuoteTokensBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Transfer between the exchange account and the option account: the direction (switchable), the
 * token (extra "tokenId" picks it first), its available amount in the source account and the
 * amount to move.
 */
public class AssetTransferActivity extends BaseActivity<AssetTransferPresenter, AssetTransferPresenter.AssetTransferUI> implements AssetTransferPresenter.AssetTransferUI, View.OnClickListener {

    private Spinner tokenSpinner;
    private EditText amountEdit;
    /**
     * Parallel to the spinner's names: spinner position i maps to tokenIds.get(i).
     */
    private final List<String> tokenIds = new ArrayList<>();
    /**
     * Starts as exchange to option. btn_switch flips it.
     */
    private boolean toOption = true;
    private String tokenId;

    @Override
    protected int getContentView() {
        return R.layout.activity_asset_transfer_layout;
    }

    @Override
    protected AssetTransferPresenter createPresenter() {
        return new AssetTransferPresenter();
    }

    @Override
    protected AssetTransferPresenter.AssetTransferUI getUI() {
        return this;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        tokenId = getIntent().getStringExtra("tokenId");
        tokenSpinner = viewFinder.find(R.id.transfer_token_spinner);
        amountEdit = viewFinder.find(R.id.transfer_amount);
        showDirection();
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.btn_switch).setOnClickListener(this);
        viewFinder.find(R.id.btn_all).setOnClickListener(this);
        viewFinder.find(R.id.btn_transfer).setOnClickListener(this);
        tokenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Relies on tokenIds matching the adapter's order, which showTokens keeps by
                // filling both lists in the same loop.
                tokenId = tokenIds.get(position);
                showAvailable();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_switch:
                toOption = !toOption;
                showDirection();
                showAvailable();
                break;
            case R.id.btn_all:
                // Fills the field with the source account's available amount exactly as the
                // presenter returns it, without the 8-decimal rounding used on the label.
                amountEdit.setText(getPresenter().getAvailable(tokenId, toOption));
                break;
            case R.id.btn_transfer:
                getPresenter().transfer(tokenId, amountEdit.getText().toString(), toOption);
                break;
        }
    }

    private void showDirection() {
        viewFinder.textView(R.id.transfer_direction).setText(toOption ? R.string.string_asset_transfer_from_exchange : R.string.string_asset_transfer_from_option);
    }

    @Override
    public void showTokens(List<QuoteTokensBean.TokenItem> tokens) {
        tokenIds.clear();
        List<String> names = new ArrayList<>();
        int selected = 0;
        for (QuoteTokensBean.TokenItem token : tokens) {
            // selected is taken before the add, so it is the index of the matching token. For
            // example, extra "BTC" with tokens ETH, BTC, USDT gives 1. No match leaves 0 (the
            // first token), and a repeated id keeps the last match.
            if (token.getTokenId().equals(tokenId)) {
                selected = tokenIds.size();
            }
            tokenIds.add(token.getTokenId());
            names.add(token.getTokenName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tokenSpinner.setAdapter(adapter);
        // With an empty list the spinner stays empty, and tokenId keeps its earlier value: the
        // extra, or null.
        if (!tokenIds.isEmpty()) {
            tokenSpinner.setSelection(selected);
            tokenId = tokenIds.get(selected);
        }
        showAvailable();
    }

    @Override
    public void showAvailable() {
        // Nothing is shown until a token is known, for example when there is no extra and no
        // tokens have arrived yet.
        if (TextUtils.isEmpty(tokenId)) {
            return;
        }
        viewFinder.textView(R.id.transfer_available).setText(getString(R.string.string_asset_available) + " "
                + NumberUtils.roundFormatDown(getPresenter().getAvailable(tokenId, toOption), 8) + " " + tokenId);
    }

    @Override
    public void transferSuccess() {
        finish();
    }
}
