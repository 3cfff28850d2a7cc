/*
 * Builds the screen for placing an OTC order against one listed ad. The ad and the OTC config
 * arrive as serializable intent extras, and the config sets the decimal scales used by both amount
 * fields. Each resume asks the presenter for fresh ad details and, for sell ads, the user's free
 * balance; the results return through the OtcDetailUI callbacks. Two text watchers keep quantity
 * and total in step and use shared flags so that neither triggers the other. The create button
 * validates input and checks a freshness window before the request bean goes to the presenter.
 */
package io.bhex.app.otc.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.otc.presenter.OtcDetailPresenter;
import io.bhex.app.view.InputView;
import io.bhex.app.view.PointLengthFilter;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.otc.OtcConstant;
import io.bhex.sdk.otc.bean.OtcConfigResponse;
import io.bhex.sdk.otc.bean.OtcCreateOrderRequestBean;
import io.bhex.sdk.otc.bean.OtcItemSimpleResponse;
import io.bhex.sdk.otc.bean.OtcListResponse;
import io.bhex.sdk.otc.bean.OtcUserInfo;

import java.util.List;

/**
 * Acts as both the presenter's UI callback target and the click listener for the create button and
 * the two tappable fill-in labels.
 */
public class OtcDetailActivity extends BaseActivity<OtcDetailPresenter, OtcDetailPresenter.OtcDetailUI> implements OtcDetailPresenter.OtcDetailUI, View.OnClickListener {

    private TopBar topBar;
    private InputView inputBuySellNum, inputTotalPrice, inputFundPwd;
    private Button btnCreateOrder;

    private OtcListResponse.OtcItemBean itemBean;

    /**
     * Derived from the ad's side in showDetailInfo: ad side 0 means the user is selling, so this
     * is false.
     */
    private boolean isBuy;

    private OtcItemSimpleResponse currentOtcItemSimple;

    private OtcUserInfo currentOtcUserInfo;
    /**
     * Set by one watcher while it writes into the other field, so the other watcher skips the echo
     * and the two fields do not loop.
     */
    private boolean isChangingOfAmount = false;
    private boolean isChangingOfPrice = false;

    /**
     * Records which field the user typed in last; sent as the order's flag, "quantity" or
     * "amount".
     */
    private boolean isFlagQuantity = true;

    private OtcConfigResponse configBean;
    /**
     * Default number of decimals for the total field, replaced by the matching currency's amount
     * scale when the config contains one.
     */
    private int currencyDigit = 4;

    private OtcConfigResponse.TokenBean currentTokenConfig;
    /**
     * Default number of decimals for the quantity field, replaced by the matching token's scale
     * when the config contains one.
     */
    private int baseDigit = 8;

    /**
     * True means no fund password row is shown or required; updated from the user info's trade
     * flag.
     */
    private boolean isTrade = true;

    /**
     * startTime is reset whenever fresh ad details arrive; onClick compares it with the click time
     * to reject stale prices.
     */
    private long startTime, endTime;

    private PointLengthFilter numPointFilter, pricePointFilter;

    /**
     * Last free balance for the ad's token; stays empty for buy ads because the balance is only
     * requested on sell ads.
     */
    private String currentFree = "";

    /**
     * Recomputes the total whenever the quantity changes.
     */
    private TextWatcher numTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This change was written by priceTextWatcher, so it is not user input and must not be
            // pushed back.
            if(isChangingOfPrice) return;

            isChangingOfAmount = true;

            String newNum = s.toString();

            if(!TextUtils.isEmpty(newNum) && currentOtcItemSimple != null) {
                // Total = quantity × current price, rounded down to currencyDigit places; for
                // example 0.123 at price 7.1 gives 0.8733, kept as 0.87 with two decimals.
                String total = NumberUtils.roundFormatDown(NumberUtils.mul(newNum, currentOtcItemSimple.getPrice()), currencyDigit) ;
                inputTotalPrice.setInputString(total);
            }else {
                inputTotalPrice.setInputString("");
            }

            // The quantity now drives the order, which is read when the order flag is set.
            isFlagQuantity = true;

            isChangingOfAmount = false;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Mirror of numTextWatcher for the total field, writing the result into the quantity field.
     */
    private TextWatcher priceTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Ignore changes made by numTextWatcher while it updates the total.
            if(isChangingOfAmount) return;

            isChangingOfPrice = true;

            String newPrice = s.toString();

            if(!TextUtils.isEmpty(newPrice) && currentOtcItemSimple != null) {
                // The result is rounded down to the token's scale and written into the quantity
                // field, which numTextWatcher then ignores.
                String newNum = NumberUtils.roundFormatDown(NumberUtils.div(currentOtcItemSimple.getPrice(), newPrice), baseDigit) ;
                inputBuySellNum.setInputString(newNum);
            }else {
                inputBuySellNum.setInputString("");
            }

            // The total now drives the order, so the flag later sent is "amount".
            isFlagQuantity = false;

            isChangingOfPrice = false;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected OtcDetailPresenter createPresenter() {
        return new OtcDetailPresenter();
    }

    @Override
    protected OtcDetailPresenter.OtcDetailUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_otc_detail_layout;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();

        topBar = viewFinder.find(R.id.topBar);

        inputBuySellNum = viewFinder.find(R.id.buySellNum);
        inputBuySellNum.setPaddingRight(PixelUtils.dp2px(40));
        inputBuySellNum.setInputType(EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);

        inputTotalPrice = viewFinder.find(R.id.totalPrice);
        inputTotalPrice.setPaddingRight(PixelUtils.dp2px(40));
        inputTotalPrice.setInputType(EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);

        inputFundPwd = viewFinder.find(R.id.fundPwd);

        btnCreateOrder = viewFinder.find(R.id.btnCreateOrder);

        numPointFilter = new PointLengthFilter();
        // Caps the number of decimals typed; the limit is set later by handleConfig once the token
        // scale is known.
        inputBuySellNum.getEditText().setFilters(new InputFilter[]{numPointFilter});

        pricePointFilter = new PointLengthFilter();
        inputTotalPrice.getEditText().setFilters(new InputFilter[]{pricePointFilter});


        // Config is handled before the ad is shown because handleConfig reads itemBean's currency
        // and token ids and sets both filters.
        Intent intent = getIntent();
        if(intent != null) {
            itemBean = (OtcListResponse.OtcItemBean) intent.getSerializableExtra("item");

            configBean = (OtcConfigResponse) intent.getSerializableExtra("config");

            handleConfig(configBean);

            showDetailInfo(itemBean);
        }
    }

    /**
     * Looks up the currency and token entries that match the ad. If several match, the last one
     * wins; with no match the default digits stay and currentTokenConfig stays null, which skips
     * the quote range check in onClick.
     */
    private void handleConfig(OtcConfigResponse configBean) {
        List<OtcConfigResponse.CurrencyBean> currencyBeans = configBean.getCurrency();
        if(currencyBeans != null) {
            for (OtcConfigResponse.CurrencyBean currencyBean : currencyBeans) {
                if(currencyBean.getCurrencyId().equals(itemBean.getCurrencyId())) {
                    currencyDigit = currencyBean.getAmountScale();
                    pricePointFilter.setDecimalLength(currencyDigit);
                }
            }
        }

        List<OtcConfigResponse.TokenBean> tokenBeans = configBean.getToken();
        if(tokenBeans != null) {
            for (OtcConfigResponse.TokenBean tokenBean : tokenBeans) {
                if(tokenBean.getTokenId().equals(itemBean.getTokenId())) {
                    currentTokenConfig = tokenBean;
                    baseDigit = currentTokenConfig.getScale();
                    numPointFilter.setDecimalLength(baseDigit);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetching on every resume keeps price and remaining quantity current and restarts the
        // freshness window through showOtcDetail.
        requestOtcDetail();
    }

    @Override
    protected void addEvent() {
        super.addEvent();

        viewFinder.find(R.id.btnCreateOrder).setOnClickListener(this);
        viewFinder.find(R.id.surplus_quantity).setOnClickListener(this);
        viewFinder.find(R.id.avaliable_amount).setOnClickListener(this);

        // Watchers are attached in addEvent, after initView, so filling the fields during setup
        // does not trigger cross-updates.
        inputBuySellNum.addTextWatch(numTextWatcher);
        inputTotalPrice.addTextWatch(priceTextWatcher);
    }

    private void showDetailInfo(OtcListResponse.OtcItemBean bean) {
        viewFinder.textView(R.id.user_name).setText(bean.getNickName());
        // Shows recent order count and completion rate in full-width brackets, for example
        // （120/98%）.
        viewFinder.textView(R.id.turnoverRate).setText("（"+bean.getRecentOrderNum() + "/" + bean.getRecentExecuteRate() + "%）");

        viewFinder.textView(R.id.price).setText(bean.getPrice());
        viewFinder.textView(R.id.limit_price).setText(bean.getMinAmount() + " - " + bean.getMaxAmount() + " " + bean.getCurrencyId());
        viewFinder.textView(R.id.surplus_quantity).setText(bean.getLastQuantity() + " " + bean.getTokenId());

        viewFinder.textView(R.id.buySellNumUnit).setText(bean.getTokenId());
        viewFinder.textView(R.id.totalPriceUnit).setText(bean.getCurrencyId());

        List<Integer> payments = bean.getPayments();
        if(payments != null) {
            // Payment codes 0, 1 and 2 each toggle one payment-method badge; when the list is null
            // the badges keep their layout visibility.
            viewFinder.find(R.id.support_pay_unionpay).setVisibility(payments.contains(0) ? View.VISIBLE :View.GONE);
            viewFinder.find(R.id.support_pay_alipay).setVisibility(payments.contains(1) ? View.VISIBLE :View.GONE);
            viewFinder.find(R.id.support_pay_wechat).setVisibility(payments.contains(2) ? View.VISIBLE :View.GONE);
        }

        // The labels describe the counterparty: a side 0 ad shows the buyer and titles the screen
        // as a sell.
        if(bean.getSide() == 0) {
            isBuy = false;
            topBar.setTitle(getString(R.string.string_otc_sell) + " " + bean.getTokenId());
            inputBuySellNum.setInputHint(getString(R.string.string_amount));
            viewFinder.textView(R.id.title_user_info).setText(getString(R.string.string_otc_buyer));

        }else {
            isBuy = true;
            topBar.setTitle(getString(R.string.string_otc_buy) + " " + bean.getTokenId());
            inputBuySellNum.setInputHint(getString(R.string.string_amount));
            viewFinder.textView(R.id.title_user_info).setText(getString(R.string.string_otc_seller));
        }

        String remark = bean.getRemark();
        // The remark title and text appear only when the ad has a remark; otherwise they keep
        // their layout visibility.
        if(!TextUtils.isEmpty(remark)) {
            viewFinder.find(R.id.remark_title).setVisibility(View.VISIBLE);
            viewFinder.find(R.id.remark).setVisibility(View.VISIBLE);
            viewFinder.textView(R.id.remark).setText(remark);
        }
    }

    /**
     * Does nothing before an ad has been read from the intent; also called after a refresh request
     * and after a stale click.
     */
    private void requestOtcDetail() {
        if(itemBean != null) {
            getPresenter().getOtcDetail(itemBean);

            //卖出，需要展示资产
            if(itemBean.getSide() == 0) {
                getPresenter().getAvaliableAsset(itemBean);
            }
        }
    }

    @Override
    public void showOtcDetail(OtcItemSimpleResponse bean) {
        // The freshness window starts here, so an order can only be placed within the timeout
        // after the latest price arrived.
        startTime = System.currentTimeMillis();
        currentOtcItemSimple = bean;

        if(itemBean != null) {
            // Copies the fresh price and remaining quantity back into the ad so later reads of
            // itemBean match what is shown.
            itemBean.setPrice(currentOtcItemSimple.getPrice());
            itemBean.setLastQuantity(currentOtcItemSimple.getLastQuantity());

            viewFinder.textView(R.id.price).setText(bean.getPrice());
            viewFinder.textView(R.id.surplus_quantity).setText(bean.getLastQuantity() + " " + itemBean.getTokenId());
        }


    }

    @Override
    public void needRefreshOtcDetail() {
        requestOtcDetail();
    }

    @Override
    public void showOtcUserInfo(OtcUserInfo userInfo) {
        currentOtcUserInfo = userInfo;
        // Only a trade flag of exactly 1 hides the fund password row; any other value makes the
        // password required in onClick.
        isTrade = currentOtcUserInfo.getTradeFlag() == 1;
        viewFinder.find(R.id.fundPwdRela).setVisibility(isTrade ? View.GONE : View.VISIBLE);
    }

    @Override
    public void updateAssettByToken(String tokenId, String free) {
        // Ignores balances for other tokens; when no ad is loaded, any token is accepted.
        if(itemBean != null && !itemBean.getTokenId().equals(tokenId)) {
            return;
        }
        this.currentFree = free;
        viewFinder.find(R.id.divider).setVisibility(View.VISIBLE);
        viewFinder.find(R.id.avaliable_amount).setVisibility(View.VISIBLE);
        // The label shows the balance rounded down to 8 decimals, while tapping it fills the
        // quantity using baseDigit.
        viewFinder.textView(R.id.avaliable_amount).setText(getString(R.string.string_finance_avaliable_amount) + ": " + NumberUtils.roundFormatDown(free,8)+" " + tokenId);
    }

    @Override
    public void onClick(View v) {
        // The create path checks, in order: quantity present, quantity within the token quote
        // range, total present, total within the ad's limits, password when required, then
        // freshness. The first failure shows a toast and stops.
        switch (v.getId()) {
            case R.id.btnCreateOrder:
                String numStr = inputBuySellNum.getInputString();
                String totalStr = inputTotalPrice.getInputString();

                String fundPwd = inputFundPwd.getInputString();

                // Names the action the user is taking, buy or sell, in the prompt.
                if(TextUtils.isEmpty(numStr)) {
                    ToastUtils.showLong(this,getString(R.string.string_input_please) + (isBuy ? getString(R.string.string_otc_buy) : getString(R.string.string_otc_sell)) + getString(R.string.string_amount));
                    return;
                }

                if(currentTokenConfig != null) {
                    String minQuote = currentTokenConfig.getMinQuote();
                    String maxQuote = currentTokenConfig.getMaxQuote();
                    // Quantity must lie between the token's minQuote and maxQuote inclusive; equal
                    // values pass because only negative or positive differences fail.
                    if(NumberUtils.sub(numStr, minQuote) < 0 || NumberUtils.sub(numStr, maxQuote) > 0) {
                        ToastUtils.showLong(this,getString(R.string.string_format_input_otc_quote, minQuote, maxQuote));
                        return;
                    }
                }

                if(TextUtils.isEmpty(totalStr)) {
                    ToastUtils.showLong(this, getString(R.string.string_input_please) + getString(R.string.string_hint_total_price));
                    return;
                }

                if(itemBean != null) {
                    String maxLimit = itemBean.getMinAmount();
                    // maxLimit holds the ad's minimum amount, so this rejects totals below the
                    // ad's lower limit.
                    if(NumberUtils.sub(totalStr, maxLimit) < 0) {
                        ToastUtils.showLong(this, getString(R.string.string_otc_create_order_not_be_less_tips)  + maxLimit + itemBean.getCurrencyId());
                        return;
                    }

                    String minLimit = itemBean.getMaxAmount();
                    if(NumberUtils.sub(totalStr, minLimit) > 0) {
                        ToastUtils.showLong(this, getString(R.string.string_otc_create_order_not_be_greater_tips)  + minLimit + itemBean.getCurrencyId());
                        return;
                    }
                }

                // The password is only checked for users whose trade flag was not 1.
                if(!isTrade) {
                    //未进行资金密码设置
                    if(TextUtils.isEmpty(fundPwd)) {
                        ToastUtils.showLong(this, getString(R.string.string_input_please) + getString(R.string.string_finance_passwd));
                        return;
                    }
                }

                endTime = System.currentTimeMillis();
                // If too much time has passed since the last detail refresh, the inputs are
                // cleared and the details refetched so the user re-enters against the current
                // price.
                if(endTime-startTime > OtcConstant.OTC_CREATE_ORDER_DEFAULT_TIMEOUT) {
                    //超时
                    clearInputData();
                    requestOtcDetail();
                    ToastUtils.showLong(this, getString(R.string.string_otc_create_order_timeout_tips));
                    return;
                }

                //创建订单
                OtcCreateOrderRequestBean bean = new OtcCreateOrderRequestBean();
                bean.itemId = itemBean.getId();
                bean.tokenId = itemBean.getTokenId();
                bean.currencyId = itemBean.getCurrencyId();
                // The request's side follows the user's action: 0 when buying, 1 when selling, the
                // reverse of the ad's side.
                bean.side = isBuy ? 0 : 1 ;
                bean.price = currentOtcItemSimple.getPrice();
                bean.quantity = numStr;
                bean.amount = totalStr;
                bean.curPrice = currentOtcItemSimple.getCurPrice();
                bean.tradePwd = fundPwd;
                // Tells the server whether the quantity or the total was typed last.
                bean.flag = isFlagQuantity ? "quantity" : "amount";

                getPresenter().createOtcOrder(isBuy,bean);
                break;

            case R.id.surplus_quantity:
                if(currentOtcItemSimple != null) {
                    // Tapping the remaining quantity fills it as the quantity; numTextWatcher then
                    // fills the total.
                    inputBuySellNum.setInputString(currentOtcItemSimple.getLastQuantity());
                }
                break;

            case R.id.avaliable_amount:
                if(!TextUtils.isEmpty(currentFree)) {
                    // Fills the quantity with the whole free balance, rounded down to the token's
                    // scale so it passes the decimal filter.
                    inputBuySellNum.setInputString(NumberUtils.roundFormatDown(currentFree,baseDigit));
                }

                break;


        }
    }

    /**
     * Clearing the quantity fires numTextWatcher, which also empties the total; the second call
     * then clears the total explicitly.
     */
    private void clearInputData() {
        inputBuySellNum.setInputString("");
        inputTotalPrice.setInputString("");
    }
}
