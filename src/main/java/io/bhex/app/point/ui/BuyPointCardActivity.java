/*
 * Runs the point-card purchase screen. The presenter delivers package detail, the purchase limit
 * and per-token free balances. The activity keeps the selected pay token, the amount due and the
 * available balance in string fields, and recomputes them whenever the quantity or pay way
 * changes. showPointDetail styles the card, fills up to three pay-way buttons, selects the default
 * token and finally sets the quantity to 1. That last step fires the text watcher and so the first
 * price calculation. goBuy checks quantity, agreement, token and balance, in that order, before
 * asking the presenter to buy.
 */
package io.bhex.app.point.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.point.presenter.BuyPointCardPresenter;
import io.bhex.app.utils.IntentUtils;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.app.view.ClickProxy;
import io.bhex.app.view.TopBar;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.Urls;
import io.bhex.sdk.point.bean.PointCardBalanceListResponse;
import io.bhex.sdk.point.bean.PointCardPackageDetail;

import java.util.ArrayList;
import java.util.List;

public class BuyPointCardActivity extends BaseActivity<BuyPointCardPresenter, BuyPointCardPresenter.BuyPointCardUI>
        implements BuyPointCardPresenter.BuyPointCardUI, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TopBar topBar;
    private CheckBox protocalBx;

    /**
     * The three pay-way buttons in layout order. Button i shows entry i of discountPriceList, so
     * entries past the third get no button.
     */
    private ArrayList<TextView> payWayViews;
    private EditText editBuyNum;
    private Button payBtn;

    /**
     * Token id of the price entry flagged defaultPay == 1. It stays empty until package detail
     * arrives.
     */
    private String defaultPayToken = "";
    /**
     * Currently selected pay token, taken from the selected button's text. While it is empty,
     * goBuy refuses to buy.
     */
    private String payToken = "";
    /**
     * Amount due in payToken: quantity times that token's price, rounded down to 8 decimals. It is
     * cleared on every pay-way change.
     */
    private String payMoney = "";
    /**
     * Unrounded free balance of payToken, as last reported. It is reset to empty on each pay-way
     * change, which blocks buying until the asset reply for the new token arrives.
     */
    private String currentTokenFree = "";
    private String normal = "";
    /**
     * Points per package with trailing zeros removed. It stays null until showPointDetail sets it.
     */
    private String perPointNum;
    /**
     * Token id and per-point rate used for the fee line that updateHandFee writes.
     */
    private String valueBaseTokenId = "";
    private String valueBaseTokenRate = "";

    /**
     * True when the reported point limit is anything other than "-1".
     */
    private boolean isLimitBuyPoints = false;

    /**
     * Per-token price entries from the package detail. Entry order decides which button shows
     * which token.
     */
    private List<PointCardPackageDetail.DiscountPriceListBean> discountPriceList;

    @Override
    protected BuyPointCardPresenter createPresenter() {
        return new BuyPointCardPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_buy_point_card_layout;
    }

    @Override
    protected BuyPointCardPresenter.BuyPointCardUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        payWayViews = new ArrayList<>();
        payWayViews.add(viewFinder.textView(R.id.p_select_pay_way_a));
        payWayViews.add(viewFinder.textView(R.id.p_select_pay_way_b));
        payWayViews.add(viewFinder.textView(R.id.p_select_pay_way_c));

        editBuyNum = viewFinder.editText(R.id.p_buy_num_edit);

        topBar = viewFinder.find(R.id.topBar);
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.goPointCardRule(BuyPointCardActivity.this);
            }
        });

        protocalBx = viewFinder.find(R.id.protocol_checkbox);

        payBtn = viewFinder.find(R.id.p_pay_btn);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.textView(R.id.p_select_pay_way_a).setOnClickListener(this);
        viewFinder.textView(R.id.p_select_pay_way_b).setOnClickListener(this);
        viewFinder.textView(R.id.p_select_pay_way_c).setOnClickListener(this);
        viewFinder.textView(R.id.p_buy_sub).setOnClickListener(this);
        viewFinder.textView(R.id.p_buy_add).setOnClickListener(this);
        viewFinder.textView(R.id.p_pay_btn).setOnClickListener(this);
        viewFinder.find(R.id.protocol_linea).setOnClickListener(this);
        viewFinder.find(R.id.pointcard_protocol).setOnClickListener(this);
        // Checking or unchecking the agreement box enables or disables the pay button through
        // onCheckedChanged.
        protocalBx.setOnCheckedChangeListener(this);

        editBuyNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the quantity between 1 and 10000. Each setText here re-enters this watcher
                // with the clamped text, and that nested pass recomputes. For example, typing
                // 20000 becomes "10000", and the nested pass prices 10000 packages. Empty text
                // skips clamping but still refreshes the totals.
                String buyNum = editBuyNum.getText().toString();
                if (TextUtils.isEmpty(buyNum)) {
                    updatePointNum();
                    return;
                }
                if (Integer.valueOf(buyNum) < 1) {
                    editBuyNum.setText("1");
                }
                if (Integer.valueOf(buyNum) > 10000) {
                    editBuyNum.setText("10000");
                }
                updatePointNum();
                // Rewriting the text moves the cursor, so it is put back at the end.
                editBuyNum.setSelection(editBuyNum.getText().toString().length());
            }
        });

        // Replaces the plain listener set earlier on this same button. Taps therefore reach goBuy
        // only through ClickProxy and never reach onClick, which has no pay case.
        viewFinder.find(R.id.p_pay_btn).setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBuy();
            }
        }));
    }

    /**
     * Checks run in order: quantity present, agreement checked, a pay token chosen, then a balance
     * that covers payMoney. The first check that fails shows its toast and stops the purchase.
     */
    private void goBuy() {
        String buyNum = editBuyNum.getText().toString();
        if (TextUtils.isEmpty(buyNum)) {
            ToastUtils.showLong(this, getString(R.string.string_hint_input_point_card));
            return;
        }
        if (!protocalBx.isChecked()) {//没有勾选服务条款
            ToastUtils.showShort(this, getResources().getString(R.string.hint_must_agree_pointcard_protocol));
            return;
        }

        if (TextUtils.isEmpty(payToken)) {
            ToastUtils.showLong(this, getString(R.string.string_insufficient_balance));
            return;
        }

        // An empty balance means the asset reply for the current token has not come yet. Example:
        // free 5, due 6.2, difference -1.2, so the purchase is refused.
        if (NumberUtils.sub(currentTokenFree, payMoney) < 0 || TextUtils.isEmpty(currentTokenFree)) {
            //余额不足
            ToastUtils.showLong(this, getString(R.string.string_insufficient_balance));
            return;
        }
        // Only the quantity text and the token go to the presenter; payMoney serves only for the
        // local balance check.
        getPresenter().buyPointCard(buyNum, payToken);
    }

    /**
     * Derives the totals from the quantity text. Points are quantity times perPointNum, rounded
     * down to whole points; for example, 3 × 1000 gives 3000. Then the method walks the price
     * list. The entry matching payToken sets payMoney, for example 3 × 0.5 = 1.5. A USDT entry,
     * wherever it sits in the list, fills the USDT-equivalent line.
     */
    private void updatePointNum() {
        String buyNum = editBuyNum.getText().toString();

        updateHandFee(buyNum);
        String totalNum = NumberUtils.roundFormatDown(NumberUtils.mul(buyNum, perPointNum), 0);
        viewFinder.textView(R.id.p_buy_num_pts).setText(getString(R.string.string_format_buy_num_pts, totalNum));

        if (null != discountPriceList) {
            for (PointCardPackageDetail.DiscountPriceListBean discountPriceListBean : discountPriceList) {
                String tokenId = discountPriceListBean.getTokenId();
                String price = discountPriceListBean.getPrice();

                if (payToken.equals(tokenId)) {//实际支付信息
                    // If no entry matches payToken, payMoney keeps its previous value.
                    payMoney = NumberUtils.roundFormatDown(NumberUtils.mul(buyNum, price), 8);
                    viewFinder.textView(R.id.p_pay).setText(getString(R.string.string_format_need_pay, payMoney, payToken));
                    // The equivalent line is redundant when paying in USDT itself, so it is
                    // hidden. Otherwise it is shown.
                    if ("USDT".equals(payToken) && !TextUtils.isEmpty(price)) {//如果是USDT支付则不显示
                        viewFinder.textView(R.id.p_pay_about).setVisibility(View.INVISIBLE);
                    } else {
                        viewFinder.textView(R.id.p_pay_about).setVisibility(View.VISIBLE);
                    }
                }
                if ("USDT".equals(tokenId) && !TextUtils.isEmpty(price)) {//USDT支付样式
                    String aboutPay = NumberUtils.roundFormatDown(NumberUtils.mul(buyNum, price), 8);
                    viewFinder.textView(R.id.p_pay_about).setText(getString(R.string.string_format_about_pay, aboutPay, "USDT"));
                }
            }
        }
    }

    /**
     * A null response changes nothing. Otherwise the method sets perPointNum, the fee basis and
     * the price list before the quantity is set to 1, because the watcher that the quantity change
     * fires needs all three.
     */
    @Override
    public void showPointDetail(PointCardPackageDetail response) {
        if (null != response) {
            String cardId = response.getPointCardId();
            // One specific card id selects the black style; every other id gets the yellow style.
            if (cardId.equals("BHEX_UCARD")) {//黑卡，显示黑卡样式
                updateCardStyle(true);
            } else {
                updateCardStyle(false);
            }

            topBar.setTitle(response.getName());
            viewFinder.textView(R.id.p_name).setText(response.getName());
            perPointNum = NumberUtils.subZeroAndDot(response.getPointQuantity());
            // Until a quantity is entered, the points line shows a single package's points.
            viewFinder.textView(R.id.p_buy_num_pts).setText(getString(R.string.string_format_buy_num_pts, perPointNum));

            PointCardPackageDetail.DescMapBean descMapBean = response.getDescMap();
            if (null != descMapBean) {
                viewFinder.textView(R.id.p_buy_max_title).setText(descMapBean.getAvailable());

                viewFinder.textView(R.id.p_value_trade_title).setText(descMapBean.getFee_word());

                if (!TextUtils.isEmpty(descMapBean.getBonus())) {//积分赠送信息
                    viewFinder.textView(R.id.p_gift_content).setText(descMapBean.getBonus());
                    viewFinder.textView(R.id.p_gift_content).setVisibility(View.VISIBLE);
                } else {
                    viewFinder.textView(R.id.p_gift_content).setVisibility(View.GONE);
                }
            }

            PointCardPackageDetail.PointCardBean pointCard = response.getPointCard();
            if (null != pointCard) {
                valueBaseTokenId = pointCard.getValueBaseTokenId();

                viewFinder.textView(R.id.p_value_trade).setText(pointCard.getBaseExchangeRateDesc());

                valueBaseTokenRate = pointCard.getValueBaseTokenRate();

                // Shows the fee for one package as soon as the rate is known.
                updateHandFee("1");
            }

            discountPriceList = response.getDiscountPriceList();
            if (null != discountPriceList) {
                for (PointCardPackageDetail.DiscountPriceListBean discountPriceListBean : discountPriceList) {
                    String tokenId = discountPriceListBean.getTokenId();
                    String price = discountPriceListBean.getPrice();
                    // Each flagged entry requests its balance. If several are flagged, the last
                    // one becomes the default.
                    if (discountPriceListBean.getDefaultPay() == 1) {//是否为默认币种
                        defaultPayToken = tokenId;
                        payToken = defaultPayToken;

                        //拉取用户的余额
                        getPresenter().getAsset(payToken);
                    }
                    if (valueBaseTokenId.equals(tokenId)) {
                        String unitPrice = NumberUtils.subZeroAndDot(price);
                        // Initial unit price in the value base token. It uses the raw point
                        // quantity, not the trimmed perPointNum. updatePayWay later overwrites
                        // this with the chosen token's price.
                        viewFinder.textView(R.id.p_unit_price).setText(getString(R.string.string_format_unit_price, response.getPointQuantity(), unitPrice, valueBaseTokenId));
                    }
                }

                if (null != discountPriceList && discountPriceList.size() > 0) {
                    for (int i = 0; i < payWayViews.size(); i++) {
                        TextView payWayView = payWayViews.get(i);

                        if (discountPriceList.size() > i) {
                            payWayView.setText(discountPriceList.get(i).getTokenId());
                            payWayView.setVisibility(View.VISIBLE);

                            if (defaultPayToken.equals(discountPriceList.get(i).getTokenId())) {
                                payWayView.setBackgroundResource(R.drawable.bg_rect_blue);
                                // Selecting the default button runs updatePayWay. That sets
                                // payToken again from the button text and requests the same
                                // token's balance a second time.
                                updatePayWay(payWayView.getId());
                            } else {
                                payWayView.setBackgroundResource(R.drawable.bg_rect_gray);
                            }
                        } else {
                            payWayView.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // setText fires the watcher even when the text is already "1", so the totals are
            // always recomputed for one package.
            editBuyNum.setText("1");
        }
    }

    /**
     * Both branches set the same views, so switching style fully overwrites the previous colors,
     * backgrounds and gift icon.
     */
    private void updateCardStyle(boolean isBlack) {
        if (isBlack) {
            viewFinder.find(R.id.p_card_view).setBackgroundResource(R.mipmap.pointcard_bg_black);
            viewFinder.textView(R.id.p_name).setTextColor(Color.parseColor("#E6FFFFFF"));
            viewFinder.textView(R.id.p_buy_max_title).setTextColor(Color.parseColor("#99FFFFFF"));
            viewFinder.textView(R.id.p_value_trade_title).setTextColor(Color.parseColor("#99FFFFFF"));
            viewFinder.textView(R.id.p_buy_max).setTextColor(Color.parseColor("#FFFFFF"));
            viewFinder.textView(R.id.p_value_trade).setTextColor(Color.parseColor("#FFFFFF"));
            viewFinder.textView(R.id.p_gift_content).setTextColor(Color.parseColor("#CCEBD1AD"));
            viewFinder.textView(R.id.p_gift_content).setBackgroundResource(R.drawable.bg_circle_pointcard_black);
            viewFinder.textView(R.id.p_gift_content).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_gift_black), null, null, null);
        } else {
            viewFinder.find(R.id.p_card_view).setBackgroundResource(R.mipmap.pointcard_bg_yellow);
            viewFinder.textView(R.id.p_name).setTextColor(Color.parseColor("#E6735D4E"));
            viewFinder.textView(R.id.p_buy_max_title).setTextColor(Color.parseColor("#B3735D4E"));
            viewFinder.textView(R.id.p_value_trade_title).setTextColor(Color.parseColor("#B3735D4E"));
            viewFinder.textView(R.id.p_buy_max).setTextColor(Color.parseColor("#735D4E"));
            viewFinder.textView(R.id.p_value_trade).setTextColor(Color.parseColor("#735D4E"));
            viewFinder.textView(R.id.p_gift_content).setTextColor(Color.parseColor("#CC735D4E"));
            viewFinder.textView(R.id.p_gift_content).setBackgroundResource(R.drawable.bg_circle_pointcard_yellow);
            viewFinder.textView(R.id.p_gift_content).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_gift_yellow), null, null, null);
        }
    }

    /**
     * Fee = valueBaseTokenRate × (quantity × perPointNum), with trailing zeros removed. For
     * example, quantity 2 with 500 points gives 1000 points; at a rate of 0.01 the line shows 10
     * followed by the base token id.
     */
    private void updateHandFee(String buyNum) {
        String obtainPoints = String.valueOf(NumberUtils.mul(buyNum, perPointNum));

        String handFee = NumberUtils.subZeroAndDot("" + NumberUtils.mul(valueBaseTokenRate, obtainPoints));

        viewFinder.textView(R.id.p_value_fee).setText(handFee + " " + valueBaseTokenId);
    }

    /**
     * The limit is rounded down to a whole number before the "-1" comparison. "-1" hides both
     * limit views and clears isLimitBuyPoints.
     */
    @Override
    public void showPointBalance(PointCardBalanceListResponse response) {
        normal = response.getPointLimit();

        normal = NumberUtils.roundFormatDown(normal, 0);


        viewFinder.textView(R.id.p_buy_max).setText(normal);

        if (normal.equals("-1")) {
            viewFinder.textView(R.id.p_buy_max_title).setVisibility(View.GONE);
            viewFinder.textView(R.id.p_buy_max).setVisibility(View.GONE);
            isLimitBuyPoints = false;
        } else {
            viewFinder.textView(R.id.p_buy_max_title).setVisibility(View.VISIBLE);
            viewFinder.textView(R.id.p_buy_max).setVisibility(View.VISIBLE);
            isLimitBuyPoints = true;
        }

    }

    /**
     * Replies for any token other than the current payToken are dropped, so a late reply after a
     * pay-way switch cannot overwrite the shown balance. The unrounded value is kept for goBuy's
     * comparison; the screen shows an 8-decimal, rounded-down copy.
     */
    @Override
    public void updateAssettByToken(String tokenId, String free) {
        if (tokenId.equals(payToken)) {
            currentTokenFree = free;
            free = NumberUtils.roundFormatDown(free, 8);
            viewFinder.textView(R.id.p_balance_available).setText(getString(R.string.string_format_available_balance, free, tokenId));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pointcard_protocol:
                WebActivity.runActivity(this, getString(R.string.string_pointcard_protocol), Urls.H5_URL_POINTCARD_SERVICE);
                break;
            case R.id.protocol_linea:
                // Tapping the agreement row toggles the box, which also fires onCheckedChanged and
                // updates the pay button.
                protocalBx.setChecked(!protocalBx.isChecked());
                break;
            case R.id.p_buy_add:
                buyNumAddSub(true);
                break;
            case R.id.p_buy_sub:
                buyNumAddSub(false);
                break;
            case R.id.p_select_pay_way_a:
                updatePayWay(R.id.p_select_pay_way_a);
                break;
            case R.id.p_select_pay_way_b:
                updatePayWay(R.id.p_select_pay_way_b);
                break;
            case R.id.p_select_pay_way_c:
                updatePayWay(R.id.p_select_pay_way_c);
                break;
            default:
                break;
        }
    }

    /**
     * Minus stops at 1, and empty text becomes 1. The upper cap is left to the watcher: pressing
     * plus at 10000 writes 10001, which the watcher resets to 10000.
     */
    private void buyNumAddSub(boolean isAdd) {
        String buyNum = editBuyNum.getText().toString();
        if (!TextUtils.isEmpty(buyNum)) {
            int newValue = 1;
            if (isAdd) {//增加
                newValue = Integer.valueOf(buyNum) + 1;
            } else {//减少
                newValue = Integer.valueOf(buyNum) - 1;
            }

            if (newValue < 1) {
                newValue = 1;
            }

            editBuyNum.setText("" + newValue);
        } else {
            editBuyNum.setText("1");
        }
    }

    /**
     * Clears the shown balance, currentTokenFree and payMoney before the new token's asset reply
     * arrives, so a stale balance cannot pass goBuy. payToken comes from the button text, which
     * showPointDetail set to the token id. An id that matches no button leaves payToken unchanged
     * but still clears the amounts.
     */
    private void updatePayWay(int id) {
        viewFinder.textView(R.id.p_balance_available).setText(getString(R.string.string_format_available_balance, "0.00000000", ""));
        currentTokenFree = "";
        payMoney = "";
        for (TextView textview : payWayViews) {

            if (textview.getId() == id) {
                textview.setBackgroundResource(R.drawable.bg_rect_blue);
                payToken = textview.getText().toString();
                viewFinder.textView(R.id.p_balance_available).setText(getString(R.string.string_format_available_balance, "0.00000000", payToken));

                //获取用户的资产
                getPresenter().getAsset(payToken);

                if (null != discountPriceList) {
                    for (PointCardPackageDetail.DiscountPriceListBean discountPriceListBean : discountPriceList) {
                        String tokenId = discountPriceListBean.getTokenId();
                        if (payToken.equals(tokenId)) {
                            String unitPrice = NumberUtils.subZeroAndDot(discountPriceListBean.getPrice());
                            // Unit price for the chosen token, per perPointNum points.
                            viewFinder.textView(R.id.p_unit_price).setText(getString(R.string.string_format_unit_price, perPointNum, unitPrice, payToken));
                        }
                    }
                }
            } else {
                textview.setBackgroundResource(R.drawable.bg_rect_gray);
            }
        }
        // Recomputes payMoney and the pay lines for the new token at the current quantity.
        updatePointNum();
    }

    /**
     * The pay button is usable only while the agreement box is checked; goBuy checks the box again
     * anyway.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        payBtn.setEnabled(isChecked);
    }
}
