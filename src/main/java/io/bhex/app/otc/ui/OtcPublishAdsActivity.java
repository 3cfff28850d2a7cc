/*
 * Shows a form for publishing or editing an OTC buy or sell ad, checks the entered values and
 * hands them to OtcPublishAdsPresenter.publishAds. initView binds the views, attaches decimal
 * filters and, when an "ad" extra is present, prefills the form from it. The presenter then calls
 * back through OtcPublishAdsUI methods (config, selected token and currency, last price, balance,
 * user info), and those calls fill the shared fields that the publish checks read. In edit mode
 * the token and currency only become selected once showConfigInfo matches the ad's ids against the
 * loaded config, so publishing is refused until then.
 */
package io.bhex.app.otc.ui;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.otc.adapter.OtcCurrencyAdapter;
import io.bhex.app.otc.adapter.OtcSymbolAdapter;
import io.bhex.app.otc.presenter.OtcPublishAdsPresenter;
import io.bhex.app.view.InputView;
import io.bhex.app.view.PointLengthFilter;
import io.bhex.app.view.PopWindow;
import io.bhex.app.view.ShadowDrawable;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.otc.bean.OtcAdsListResponse;
import io.bhex.sdk.otc.bean.OtcConfigResponse;
import io.bhex.sdk.otc.bean.OtcLastPriceResponse;
import io.bhex.sdk.otc.bean.OtcUserInfo;

import java.util.List;

public class OtcPublishAdsActivity extends BaseActivity<OtcPublishAdsPresenter, OtcPublishAdsPresenter.OtcPublishAdsUI>
        implements OtcPublishAdsPresenter.OtcPublishAdsUI, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView tabA, tabB;
    /**
     * Starts true, but initView calls switchTab(false) through initTabView, so a new form opens on
     * the sell tab; setModifyAdData then picks the tab from the edited ad's side.
     */
    private boolean mBuy = true; // a 买入 tab (b 卖出)

    private CheckBox floatingPriceCb;
    private TextView legalCurrencyTx;
    private InputView priceInput;
    private InputView numInput;
    private InputView minAmountInput;
    private InputView maxAmountInput;
    private EditText remarksInput;
    private InputView fundPwdInput;

    private TextView selectCurrencyTx;

    private TextView priceUnit;
    private TextView numUnit;
    private TextView minAmountInputUnit;
    private TextView maxAmountInputUnit;

    private TextView floatPriceAboutTx;

    /**
     * Both popups and their RecyclerViews are built once in initView and reused; each opening
     * installs a fresh adapter on the same RecyclerView.
     */
    private PopWindow listPop, listLegalPop;
    private RecyclerView recyclerViewList;
    private RecyclerView recyclerViewLegalList;
    private View listLayout, listLegalLayout;
    /**
     * Set by showConfigInfo or setCurrentConfig; while it is null, tapping the token or currency
     * picker does nothing.
     */
    private OtcConfigResponse currentConfig;
    /**
     * The config entry whose tokenId matches the selection, found by loadCurrentTokenConfig; it
     * supplies the quantity range, and the publish check skips that range when it is null.
     */
    private OtcConfigResponse.TokenBean currentToken;
    private OtcConfigResponse.CurrencyBean currentLegalCurrency;

    /**
     * The token the user picked or that was matched in edit mode; publishing refuses to start
     * without it, and it is the token passed to the presenter.
     */
    private OtcConfigResponse.TokenBean currentTokenBean;

    /**
     * Quantity allows 2 decimals until a token's scale replaces it, price allows 2 in floating
     * mode and the currency scale in fixed mode, and one amount filter instance serves both limit
     * inputs.
     */
    private PointLengthFilter numPointFilter, amountPointFilter, pricePointFilter;

    /**
     * Stays "0" until updateAssettByToken delivers a balance, so until then any sell quantity
     * above zero fails the balance check.
     */
    private String currentFreeAsset = "0";

    /**
     * Per-order limits in legal currency, copied from the selected currency in showCurrency and
     * used as the bounds for the min and max limit inputs.
     */
    private String maxQuote, minQuote;

    /**
     * True only when the user info trade flag equals 1; it hides the fund password field and skips
     * the password check. It stays false until showOtcUserInfo runs.
     */
    private boolean isTrade;

    /**
     * Empty until showIndexPrice runs; the latest-price tap does nothing while it is empty.
     */
    private String currentLastPrice = "";  //  当前法币对的最新价格

    private View tabLinear;
    private TextView adsFeeTx;
    private TextView adsFeeRateTx;
    private OtcConfigResponse.TradeFeeRateBean currentFeeBean;
    /**
     * The ad being edited, read from the "ad" intent extra; when it is null the form publishes a
     * new ad.
     */
    private OtcAdsListResponse.AdBean adBeanModify;
    @Override
    protected OtcPublishAdsPresenter createPresenter() {
        return new OtcPublishAdsPresenter();
    }

    @Override
    protected void initView() {
        super.initView();

        adsFeeTx = viewFinder.textView(R.id.adsFee);
        adsFeeRateTx = viewFinder.textView(R.id.adsFeeRate);

        // The extra is read before any view setup, but it is applied only at the end of initView,
        // once every input, unit label and filter exists.
        Intent intent = getIntent();
        if (intent != null) {
            adBeanModify = (OtcAdsListResponse.AdBean) intent.getSerializableExtra("ad");
        }
        initTabView();

        priceInput = viewFinder.find(R.id.price);
        numInput = viewFinder.find(R.id.num);
        minAmountInput = viewFinder.find(R.id.minLimitAmount);

        maxAmountInput = viewFinder.find(R.id.maxLimitAmount);
        remarksInput = viewFinder.find(R.id.tradingRemarks);
        priceUnit = viewFinder.textView(R.id.priceUnit);
        numUnit = viewFinder.textView(R.id.numUnit);
        floatPriceAboutTx = viewFinder.textView(R.id.otc_float_price_about);
        minAmountInputUnit = viewFinder.textView(R.id.minLimitAmountUnit);
        maxAmountInputUnit = viewFinder.textView(R.id.maxLimitAmountUnit);

        selectCurrencyTx = viewFinder.textView(R.id.otc_ad_curreny);
        legalCurrencyTx = viewFinder.textView(R.id.otc_ad_legal_currency);

        fundPwdInput = viewFinder.find(R.id.fundPwd);

        priceInput.setPaddingRight(PixelUtils.dp2px(40));
        numInput.setPaddingRight(PixelUtils.dp2px(40));
        minAmountInput.setPaddingRight(PixelUtils.dp2px(40));
        maxAmountInput.setPaddingRight(PixelUtils.dp2px(40));

        floatingPriceCb = viewFinder.find(R.id.otc_ad_floating_price_cb);
        // Registered before setModifyAdData runs, so toggling the checkbox during prefill already
        // goes through onCheckedChanged.
        floatingPriceCb.setOnCheckedChangeListener(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        listLayout = inflater.inflate(R.layout.otc_appeal_type_layout, null, false);
        recyclerViewList = listLayout.findViewById(R.id.recyclerView);
        // 这里指定宽度和高度
        listPop = new PopWindow(this, listLayout,
                PixelUtils.getScreenWidth() - PixelUtils.dp2px(24) * 2, PixelUtils.dp2px(300));

        //  法币
        listLegalLayout = inflater.inflate(R.layout.otc_appeal_type_layout, null, false);
        recyclerViewLegalList = listLegalLayout.findViewById(R.id.recyclerView);
        // 这里指定宽度和高度
        listLegalPop = new PopWindow(this, listLegalLayout,
                PixelUtils.getScreenWidth() - PixelUtils.dp2px(24) * 2, PixelUtils.dp2px(160));

        // Two decimals is only the starting quantity precision; loadCurrentTokenConfig replaces it
        // with the chosen token's scale.
        numPointFilter = new PointLengthFilter();
        numPointFilter.setDecimalLength(2);
        numInput.getEditText().setFilters(new InputFilter[]{numPointFilter});

        // No length is set here; showCurrency sets it from the currency's amount scale.
        amountPointFilter = new PointLengthFilter();
        minAmountInput.getEditText().setFilters(new InputFilter[]{amountPointFilter});
        maxAmountInput.getEditText().setFilters(new InputFilter[]{amountPointFilter});

        pricePointFilter = new PointLengthFilter();
        pricePointFilter.setDecimalLength(2);
        priceInput.getEditText().setFilters(new InputFilter[]{pricePointFilter});

        // Runs last because prefilling toggles the checkbox and fills inputs, and both depend on
        // the filters and views above.
        if (adBeanModify != null) {
            setModifyAdData(adBeanModify);
        }
    }

    private void setModifyAdData(OtcAdsListResponse.AdBean adBean) {
        // Side 0 selects the buy tab and any other value selects sell.
        if (adBean.getSide() == 0) {
            //  买入广告
            switchTab(true);
        } else {
            switchTab(false);
        }
        // Only the picker labels are filled here; currentTokenBean and currentLegalCurrency stay
        // null until showConfigInfo finds matching config entries.
        selectCurrencyTx.setText(adBean.getTokenId());
        legalCurrencyTx.setText(adBean.getCurrencyId());

        // Price type 0 is a fixed price shown in the currency; any other type loads the premium
        // with a "%" unit. The checkbox is set before the price because onCheckedChanged clears
        // the price input whenever the state actually changes.
        if (adBean.getPriceType() == 0) {
            //  固定价格
            floatingPriceCb.setChecked(false);
            priceInput.setInputString(adBean.getPrice());
            priceUnit.setText(adBean.getCurrencyId());
        } else {
            //  浮动价格
            floatingPriceCb.setChecked(true);
            priceInput.setInputString(adBean.getPremium());
            priceUnit.setText("%");
        }

        numInput.setInputString(adBean.getQuantity());
        minAmountInput.setInputString(adBean.getMinAmount());
        maxAmountInput.setInputString(adBean.getMaxAmount());
        remarksInput.setText(adBean.getRemark());

        numUnit.setText(adBean.getTokenId());
        minAmountInputUnit.setText(adBean.getCurrencyId());
        maxAmountInputUnit.setText(adBean.getCurrencyId());

    }

    private void initTabView() {
        tabA = viewFinder.textView(R.id.tab_a);
        tabB = viewFinder.textView(R.id.tab_b);
        tabLinear = viewFinder.find(R.id.tabLinear);
        // Draws the drop shadow around the buy and sell tab container.
        setShadow(tabLinear);
        viewFinder.find(R.id.tab_a).setOnClickListener(this);
        viewFinder.find(R.id.tab_b).setOnClickListener(this);
        // At this point currentFeeBean is still null, so the showFee call inside switchTab hides
        // both fee lines.
        switchTab(false);
    }


    @Override
    protected void addEvent() {
        super.addEvent();

        viewFinder.find(R.id.btn_publish).setOnClickListener(this);
        viewFinder.find(R.id.otc_ad_curreny).setOnClickListener(this);
        viewFinder.find(R.id.otc_ad_legal_currency).setOnClickListener(this);

        viewFinder.find(R.id.otc_latest_price).setOnClickListener(this);

        // Every price keystroke refreshes the floating-price hint, which does nothing while
        // fixed-price mode is active.
        priceInput.addTextWatch(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                setFloatPriceAbout();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        numInput.addTextWatch(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // An empty quantity makes showFee read numInput itself, which is also empty at
                // that moment.
                String amount = s.toString().trim();
                showFee(currentFeeBean, amount);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    //  设置 浮动价格下面的提示
    private void setFloatPriceAbout() {
        // In fixed-price mode the hint text is left as it was; onCheckedChanged hides it in that
        // mode.
        if (floatingPriceCb.isChecked()) {
            String ratio = priceInput.getInputString();
            if (TextUtils.isEmpty(ratio)) {
                floatPriceAboutTx.setText(getString(R.string.string_otc_floating_price_about));
            } else {
                // The reference price is the latest price multiplied by the ratio divided by 100,
                // rounded down to 2 decimals. For example, a ratio of 110 gives 110/100 = 1.1,
                // and with a latest price of 7.00 that shows 7.70. A ratio of "0" passes the empty
                // check and reaches this division.
                double aboutPrice = NumberUtils.div("100", ratio);
                // The currency id is appended only when a legal currency is selected; otherwise
                // only the number is shown.
                if (currentLegalCurrency != null) {
                    floatPriceAboutTx.setText(getString(R.string.string_otc_floating_price_about) + " " +
                            NumberUtils.roundFormatDown(NumberUtils.mul(currentLastPrice, aboutPrice + ""), 2) + " " +
                            currentLegalCurrency.getCurrencyId());
                } else {
                    floatPriceAboutTx.setText(getString(R.string.string_otc_floating_price_about) + " " +
                            NumberUtils.roundFormatDown(NumberUtils.mul(currentLastPrice, aboutPrice + ""), 2));
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_a:
                switchTab(true);
                break;
            case R.id.tab_b:
                switchTab(false);
                break;
            // The checks run in order and stop at the first failure with a toast, so the user sees
            // a single message per tap.
            case R.id.btn_publish:
                //  检查相关参数
                if (currentTokenBean == null) {
                    ToastUtils.showLong(this, getString(R.string.string_otc_select_b_please));
                    return;
                }

                if (currentLegalCurrency == null) {
                    ToastUtils.showLong(this, getString(R.string.string_otc_select_currency));
                    return;
                }

                String priceStr = priceInput.getInputString();
                if (TextUtils.isEmpty(priceStr)) {
                    ToastUtils.showLong(this, getString(floatingPriceCb.isChecked() ? R.string.string_prompt_floating_price : R.string.string_prompt_input_price));
                    return;
                } else {
                    //  检查价格范围
                    if (floatingPriceCb.isChecked()) {
                        //      溢价比例 < 80 或 > 120 时提示价格范围输入错误
                        if (NumberUtils.sub("80", priceStr) > 0 ||
                                NumberUtils.sub("120", priceStr) < 0) {
                            ToastUtils.showLong(this, getString(R.string.string_prompt_floating_price));
                            return;
                        }
                    } else {
                        //      价格 < 0.01 或 > 10000000 时提示价格范围输入错误
                        if (NumberUtils.sub("0.01", priceStr) > 0 ||
                                NumberUtils.sub("10000000", priceStr) < 0) {
                            ToastUtils.showLong(this, getString(R.string.string_prompt_price_range));
                            return;
                        }
                    }
                }

                String numStr = numInput.getInputString();
                if (TextUtils.isEmpty(numStr)) {
                    ToastUtils.showLong(this, getString(R.string.string_prompt_input_amount));
                    return;
                } else {
                    // The quantity range is checked only when a matching config token was found.
                    // For example, with a min quote of 10, a quantity of 5 gives 10 - 5 = 5 > 0
                    // and is rejected.
                    if (currentToken != null) {
                        //      数量 < minQuote 或 > maxQuote 时提示数量范围错误
                        if (NumberUtils.sub(currentToken.getMinQuote(), numStr) > 0 ||
                                NumberUtils.sub(currentToken.getMaxQuote(), numStr) < 0) {
                            ToastUtils.showLong(this, getString(R.string.string_otc_prompt_num_range,
                                    currentToken.getMinQuote(), currentToken.getMaxQuote()));
                            return;
                        }
                    }
                }

                // Only sell ads are limited by the free balance; a quantity equal to the balance
                // passes because the difference is 0.
                if (!mBuy) {
                    //  卖出的话，交易数量与可用余额之间要进行比较
                    if (NumberUtils.sub(currentFreeAsset, numStr) < 0) {
                        ToastUtils.showLong(this,
                                getString(R.string.string_otc_not_enough_balance));
                        return;
                    }
                }

                String minLimitAmountStr = minAmountInput.getInputString();
                String maxLimitAmountStr = maxAmountInput.getInputString();
                // Both limits are required, the minimum must not fall below minQuote and the
                // maximum must not exceed maxQuote. For example, with minQuote 100 and maxQuote
                // 50000, a minimum of 50 is rejected.
                if (TextUtils.isEmpty(minLimitAmountStr) ||  //      交易限额 - minQuote < 0
                        NumberUtils.sub(minLimitAmountStr, minQuote) < 0
                        || TextUtils.isEmpty(maxLimitAmountStr)
                        || NumberUtils.sub(maxLimitAmountStr, maxQuote) > 0) { // 交易限额 - maxQuote > 0
                    ToastUtils.showLong(this, getString(R.string.string_otc_prompt_amount_range, minQuote, maxQuote));
                    return;
                }

                // A maximum equal to the minimum is allowed; only max < min is refused.
                if (NumberUtils.sub(maxLimitAmountStr, minLimitAmountStr) < 0) {
                    ToastUtils.showLong(this, getString(R.string.string_otc_prompt_limit_amount_error));
                    return;
                }

                String remarks = remarksInput.getText().toString().trim();
                // The length limit applies to the trimmed text, so leading and trailing spaces
                // don't count toward the 200 characters.
                if (!TextUtils.isEmpty(remarks) && remarks.length() > 200) {
                    ToastUtils.showLong(this, getString(R.string.string_trade_remark_more_than_length));
                    return;
                }

                String fundPass = fundPwdInput.getInputString();
                // The password is required while isTrade is false, which includes the time before
                // the user info has arrived.
                if (!isTrade && TextUtils.isEmpty(fundPass)) {
                    ToastUtils.showLong(this, getString(R.string.string_input_please) +
                            getString(R.string.string_finance_passwd));
                    return;
                }

                // priceStr carries the premium percentage when the floating checkbox is checked
                // and the fixed price otherwise; the boolean tells the presenter which one it is.
                getPresenter().publishAds(mBuy,
                        currentTokenBean,
                        currentLegalCurrency, floatingPriceCb.isChecked(),
                        priceStr, numStr, minLimitAmountStr,
                        maxLimitAmountStr, remarks, fundPass);
                break;

            case R.id.otc_ad_curreny: //  展示可以购买虚拟货币列表
                // The token list opens only after a config has arrived and it has a token list.
                if (currentConfig != null) {
                    List<OtcConfigResponse.TokenBean> tokenList = currentConfig.getToken();
                    if (tokenList != null) {
                        showListPop(tokenList);
                    }
                }

                break;

            case R.id.otc_ad_legal_currency:
                if (currentConfig != null) {
                    // A null currency list is ignored inside showLegalCurrencyPop.
                    showLegalCurrencyPop(currentConfig.getCurrency());
                }
                break;

            case R.id.otc_latest_price:    //  最新价格
                // Copies the latest price into the price field only in fixed mode, since in
                // floating mode the field holds a percentage.
                if (!floatingPriceCb.isChecked() && !TextUtils.isEmpty(currentLastPrice)) {
                    priceInput.setInputString(currentLastPrice);
                }
                break;
        }
    }

    private void setInputError(InputView priceInput, String prompt_num_range) {
        priceInput.setError(prompt_num_range);
    }

    //  显示a 买入 tab， b 卖出tab
    private void switchTab(boolean buy) {
        // mBuy is set before showFee runs because showFee reads it to choose the maker buy or
        // maker sell rate; the empty amount passed to showFee makes it reuse the current quantity.
        mBuy = buy;
        if (mBuy) {
            tabA.setTextColor(getResources().getColor(R.color.green));
            tabA.setTextAppearance(this, R.style.Body_Green_Bold);
            tabB.setTextColor(getResources().getColor(R.color.dark));
            tabB.setTextAppearance(this, R.style.Body_Dark);
            tabA.setBackgroundResource(R.drawable.bg_corner_rect_green);
            tabB.setBackgroundResource(R.color.white);
        } else {
            tabB.setTextColor(getResources().getColor(R.color.red));
            tabB.setTextAppearance(this, R.style.Body_Red_Bold);
            tabA.setTextColor(getResources().getColor(R.color.dark));
            tabA.setTextAppearance(this, R.style.Body_Dark);
            tabB.setBackgroundResource(R.drawable.bg_corner_rect_red);
            tabA.setBackgroundResource(R.color.white);
        }

        //  设置手续费
        showFee(currentFeeBean, "");
    }

    //  设置阴影
    private void setShadow(View v) {
        // ShadowDrawable receives the dark10 color and dp sizes of 2, 2, 0 and 1 for the tab
        // container's shadow.
        ShadowDrawable.setShadowDrawable(v, PixelUtils.dp2px(2),
                getResources().getColor(R.color.dark10),
                PixelUtils.dp2px(2),
                0, PixelUtils.dp2px(1));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Cleared on every toggle because the same field switches between an absolute price and a
        // premium percentage.
        priceInput.setInputString("");
        if (isChecked) {
            // Floating mode always allows 2 decimals for the premium, whatever the currency scale.
            pricePointFilter.setDecimalLength(2);
            priceInput.setInputHint(getString(R.string.string_otc_hint_premium_ratio));
            priceUnit.setText("%");
            floatPriceAboutTx.setVisibility(View.VISIBLE);
        } else {
            priceInput.setInputHint(getString(R.string.string_unit));
            // Without a selected currency the unit is blanked and the price filter keeps its
            // previous decimal length.
            if (currentLegalCurrency != null) {
                priceUnit.setText(currentLegalCurrency.getCurrencyId());
                pricePointFilter.setDecimalLength(currentLegalCurrency.getScale());
            } else {
                priceUnit.setText("");
            }
            // INVISIBLE rather than GONE keeps the hint's space, so the layout doesn't shift when
            // toggling.
            floatPriceAboutTx.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showCurrency(OtcConfigResponse.CurrencyBean currencyBean) {
        // A null bean is ignored and the previous currency, limits and filters stay in place.
        if (currencyBean != null) {
            currentLegalCurrency = currencyBean;
            legalCurrencyTx.setText(currentLegalCurrency.getCurrencyId());
            priceUnit.setText(currentLegalCurrency.getCurrencyId());
            minAmountInputUnit.setText(currentLegalCurrency.getCurrencyId());
            maxAmountInputUnit.setText(currentLegalCurrency.getCurrencyId());
            maxQuote = currentLegalCurrency.getMaxQuote();
            minQuote = currentLegalCurrency.getMinQuote();

            // The limit inputs follow the currency's amount scale, while the price follows its
            // scale, and only in fixed mode because floating mode keeps 2 decimals.
            amountPointFilter.setDecimalLength(currentLegalCurrency.getAmountScale());
            if (!floatingPriceCb.isChecked()) {
                pricePointFilter.setDecimalLength(currentLegalCurrency.getScale());
            }
        }
    }

    @Override
    public void showCurrentToken(OtcConfigResponse.TokenBean tokenBean) {
        // Matches the token in the config to set currentToken and the quantity precision; if
        // currentConfig is still null, neither changes.
        if (tokenBean != null) {
            currentTokenBean = tokenBean;
            loadCurrentTokenConfig(tokenBean);
            selectCurrencyTx.setText(tokenBean.getTokenId());
            numUnit.setText(tokenBean.getTokenId());
            currentFeeBean = tokenBean.getFee();
            // Passing "0" is not empty, so the fee line shows 0 for the new token even if a
            // quantity is already entered, until the quantity changes or the tab switches.
            showFee(currentFeeBean, "0");
        }
    }

    //  设置手续费
    private void showFee(OtcConfigResponse.TradeFeeRateBean feeRateBean, String amount) {
        // Without a fee bean both fee lines are removed from the layout.
        if (feeRateBean != null) {
            adsFeeTx.setVisibility(View.VISIBLE);
            adsFeeRateTx.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(amount)) {
                amount = numInput.getInputString();
            }
            String feeRate;
            // The rate depends on the tab: makerBuyTradeFee for buy ads, makerSellTradeFee for
            // sell ads.
            if (mBuy) {
                feeRate = feeRateBean.getMakerBuyTradeFee();
            } else {
                feeRate = feeRateBean.getMakerSellTradeFee();
            }
            // The fee is quantity times rate, rounded down to 8 decimals and labelled with the fee
            // bean's token. For example, 10 at a rate of 0.002 shows 0.02.
            viewFinder.textView(R.id.adsFee).setText(
                    getString(R.string.string_otc_fee) + ":" +
                            NumberUtils.roundFormatDown(NumberUtils.mul(amount, feeRate), 8) + " " + feeRateBean.getTokenId());

            // The rate is shown as a percentage rounded down to 2 decimals; 0.002 times 100 shows
            // 0.2%.
            viewFinder.textView(R.id.adsFeeRate).setText(
                    getString(R.string.string_otc_fee_rate) + ":" +
                            NumberUtils.roundFormatDown(NumberUtils.mul(feeRate, "100"), 2) + "%");

        } else {
            adsFeeTx.setVisibility(View.GONE);
            adsFeeRateTx.setVisibility(View.GONE);
        }

    }

    @Override
    public void showConfigInfo(OtcConfigResponse otcConfigResponse) {
        // A null response is ignored and leaves any earlier config in place.
        if (otcConfigResponse != null) {
            currentConfig = otcConfigResponse;
            // Auto-selection happens only when editing; a new ad waits for the user to pick from
            // the lists.
            if (adBeanModify != null) {
                //  选择币种
                List<OtcConfigResponse.TokenBean> tokenBeanList = currentConfig.getToken();
                // The token is matched first, so currentTokenBean is set before the currency loop
                // passes it to switchCurrency; if no token matches, switchCurrency receives null
                // or an earlier selection.
                for (OtcConfigResponse.TokenBean tokenBean : tokenBeanList) {
                    if (adBeanModify.getTokenId().equals(tokenBean.getTokenId())) {
                        showCurrentToken(tokenBean);
                        getPresenter().switchToken(tokenBean);
                        break;
                    }
                }

                // Currency matching uses the currency id of the edited ad, and a null currency
                // list simply skips this step.
                List<OtcConfigResponse.CurrencyBean> currencyList = otcConfigResponse.getCurrency();
                if (currencyList != null) {
                    for (OtcConfigResponse.CurrencyBean currencyBean : currencyList) {
                        if (adBeanModify.getCurrencyId().equals(currencyBean.getCurrencyId())) {
                            showCurrency(currencyBean);
                            getPresenter().switchCurrency(currentTokenBean, currencyBean.getCurrencyId());
                            break;
                        }
                    }
                }
            }
        }
    }


    //  展示币种列表
    private void showListPop(List<OtcConfigResponse.TokenBean> tokenList) {
        if (tokenList == null) {
            return;
        }

        // A new adapter is built on every opening, so the list always shows the latest config's
        // tokens.
        OtcSymbolAdapter adapter = new OtcSymbolAdapter(tokenList);
        adapter.isFirstOnly(false);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewList.setItemAnimator(new DefaultItemAnimator());
        recyclerViewList.setAdapter(adapter);
        // The selection reacts to child-view clicks registered by the adapter, not to whole-row
        // clicks.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                listPop.dismiss();
                List<OtcConfigResponse.TokenBean> list = adapter.getData();
                currentTokenBean = list.get(position);
                if (currentTokenBean != null && !TextUtils.isEmpty(currentTokenBean.getTokenId())) {
                    // The presenter is told about the switch first, then the labels, fee and
                    // quantity precision are updated through showCurrentToken.
                    getPresenter().switchToken(currentTokenBean);
                    showCurrentToken(currentTokenBean);
                }
            }
        });

        // Anchored below the token title view.
        listPop.showAsDropDown(viewFinder.find(R.id.otc_ad_curreny_title));

    }

    //   根据币种设置数量精度
    private void loadCurrentTokenConfig(OtcConfigResponse.TokenBean tokenBean) {
        // Finds the config entry with the same tokenId; if none matches, currentToken and the
        // quantity precision keep their earlier values.
        if (currentConfig != null && tokenBean != null) {
            List<OtcConfigResponse.TokenBean> tokenList = currentConfig.getToken();
            if (tokenBean != null) {
                String symbol = tokenBean.getTokenId();
                for (OtcConfigResponse.TokenBean tempBean : tokenList) {
                    if (symbol.equals(tempBean.getTokenId())) {
                        currentToken = tempBean;
                        numPointFilter.setDecimalLength(tempBean.getScale());
                        break;
                    }
                }
            }

        }
    }

    //  展示法币列表
    private void showLegalCurrencyPop(List<OtcConfigResponse.CurrencyBean> listLegal) {
        if (listLegal == null) {
            return;
        }

        // Built the same way as the token list, with a fresh adapter each time it opens.
        OtcCurrencyAdapter adapter = new OtcCurrencyAdapter(listLegal);
        adapter.isFirstOnly(false);
        recyclerViewLegalList.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewLegalList.setItemAnimator(new DefaultItemAnimator());
        recyclerViewLegalList.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                listLegalPop.dismiss();
                List<OtcConfigResponse.CurrencyBean> list = adapter.getData();
                currentLegalCurrency = list.get(position);
                if (currentLegalCurrency != null) {
                    showCurrency(currentLegalCurrency);
                    // currentTokenBean is passed as it stands and may still be null if no token
                    // was picked.
                    getPresenter().switchCurrency(currentTokenBean, currentLegalCurrency.getCurrencyId());
                }
            }
        });

        // Anchored below the legal currency title view.
        listLegalPop.showAsDropDown(viewFinder.find(R.id.otc_ad_legal_currency_title));

    }

    //  展示指数价格
    @Override
    public void showIndexPrice(OtcLastPriceResponse priceResponse,
                               OtcConfigResponse.TokenBean currentToken,
                               String currentCurrency) {
        // A null response is ignored. The stored price feeds the latest-price tap and the floating
        // hint, which is refreshed right away.
        if (priceResponse != null) {
            currentLastPrice = priceResponse.getLastPrice();
            viewFinder.textView(R.id.otc_latest_price).setText(
                    getString(R.string.string_otc_latest_price_about_currency,
                            priceResponse.getLastPrice(), currentCurrency));
            setFloatPriceAbout();
        }
    }

    @Override
    public void updateAssettByToken(String tokenId, String availableFunds) {
        // Balances for other tokens are dropped once a token is selected; before any selection,
        // whatever token is reported is accepted.
        if (currentTokenBean != null && !currentTokenBean.getTokenId().equals(tokenId)) {
            return;
        }
        currentFreeAsset = availableFunds;
        // The balance is shown rounded down to 8 decimals, while the unrounded value is kept for
        // the sell check.
        viewFinder.textView(R.id.otc_available_balance)
                .setText(getString(R.string.string_otc_available_balance, tokenId,
                        NumberUtils.roundFormatDown(availableFunds, 8)));
    }

    @Override
    public void showOtcUserInfo(OtcUserInfo otcUserInfo) {
        // Only a trade flag of exactly 1 removes the fund password requirement.
        isTrade = otcUserInfo.getTradeFlag() == 1;
        viewFinder.find(R.id.fundPwd).setVisibility(isTrade ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setCurrentConfig(OtcConfigResponse config) {
        // Stores the config without the edit-mode matching that showConfigInfo performs.
        currentConfig = config;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_otc_publish_ads_layout;
    }

    /**
     * Returns this activity, so the presenter's UI callbacks land in the methods above.
     */
    @Override
    protected OtcPublishAdsPresenter.OtcPublishAdsUI getUI() {
        return this;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }


}
