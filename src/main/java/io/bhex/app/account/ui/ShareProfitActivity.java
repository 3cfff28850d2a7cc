/*
 * Fills a poster view from the OptionHoldOrderBean passed in the intent. The share button renders
 * that view into a bitmap and opens a share dialog. The dialog either hands the bitmap to
 * ShareUtils for WEIXIN or WEIXIN_CIRCLE or saves it to the media store. UMShareAPI receives
 * onActivityResult, so the share library gets the result of the platform's screen.
 */
package io.bhex.app.account.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.share.ShareListener;
import io.bhex.app.share.ShareUtils;
import io.bhex.app.utils.DialogUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.app.web.presenter.NullPresenter;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;

import android.content.Intent;

/**
 * Profit-share poster of an option holding (extra "holdOrder"): symbol, side, profit rate and
 * amount, prices. Share draws the poster into a picture and offers it as the K-line share does.
 */
public class ShareProfitActivity extends BaseActivity<NullPresenter, NullPresenter.NullUI> implements NullPresenter.NullUI {

    /**
     * Source of every poster field; the save action also uses its symbolName as the picture title.
     */
    private OptionHoldOrderResponse.OptionHoldOrderBean holdOrder;

    @Override
    protected int getContentView() {
        return R.layout.activity_share_profit_layout;
    }

    @Override
    protected NullPresenter createPresenter() {
        return new NullPresenter();
    }

    @Override
    protected NullPresenter.NullUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        // A missing extra falls back to an empty bean with position "0", so the screen still
        // renders and shows buy.
        holdOrder = (OptionHoldOrderResponse.OptionHoldOrderBean) getIntent().getSerializableExtra("holdOrder");
        if (holdOrder == null) {
            holdOrder = new OptionHoldOrderResponse.OptionHoldOrderBean();
            holdOrder.position = "0";
        }
        // The side comes from the sign of position: a leading minus means sell, and anything else,
        // including null or "0", means buy.
        boolean isBuy = holdOrder.position == null || !holdOrder.position.startsWith("-");
        viewFinder.textView(R.id.share_symbol).setText(holdOrder.symbolName);
        viewFinder.textView(R.id.share_side).setText(KlineUtils.getOptionBuyOrSellTxt(this, isBuy));
        viewFinder.textView(R.id.share_side).setTextColor(KlineUtils.getBuyOrSellColor(this, isBuy));
        // A loss is a leading minus in changed, and a null changed counts as profit. The rate gets
        // the buy colour for profit and the sell colour for a loss, e.g. changed "-12.5" gives the
        // sell colour.
        boolean isLoss = holdOrder.changed != null && holdOrder.changed.startsWith("-");
        viewFinder.textView(R.id.share_profit_rate).setText(holdOrder.changedRate + "%");
        viewFinder.textView(R.id.share_profit_rate).setTextColor(KlineUtils.getBuyOrSellColor(this, !isLoss));
        viewFinder.textView(R.id.share_profit).setText(holdOrder.changed + " " + holdOrder.quoteTokenName);
        viewFinder.textView(R.id.share_hold_price).setText(holdOrder.averagePrice + " " + holdOrder.quoteTokenName);
        viewFinder.textView(R.id.share_market_price).setText(holdOrder.price + " " + holdOrder.quoteTokenName);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(posterBitmap());
            }
        });
    }

    private Bitmap posterBitmap() {
        View poster = viewFinder.find(R.id.share_poster);
        // Before layout the poster has no size, so the screen width is used as the fallback width.
        int width = poster.getWidth() > 0 ? poster.getWidth() : getResources().getDisplayMetrics().widthPixels;
        // A view not yet laid out is measured at that exact width with free height, then laid out
        // at its measured size, so draw has something to render.
        if (poster.getHeight() <= 0) {
            poster.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            poster.layout(0, 0, poster.getMeasuredWidth(), poster.getMeasuredHeight());
        }
        // Math.max(1, ...) keeps createBitmap from getting a zero dimension, which it rejects with
        // an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, poster.getWidth()), Math.max(1, poster.getHeight()), Bitmap.Config.ARGB_8888);
        // Draws the poster's current content into the bitmap; the same bitmap is shared by every
        // dialog action.
        poster.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void showShare(final Bitmap bitmap) {
        DialogUtils.showShareDialogOneBtn(this, getString(R.string.string_asset_share_title), "", true, new DialogUtils.OnShareListener() {
            @Override
            public void onShareWx() {
                share(SHARE_MEDIA.WEIXIN, bitmap);
            }

            @Override
            public void onShareWxCircle() {
                share(SHARE_MEDIA.WEIXIN_CIRCLE, bitmap);
            }

            @Override
            public void onSavePic() {
                // Adds the bitmap to the device image store, titled with the symbol name.
                MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, holdOrder.symbolName, null);
                ToastUtils.showShort(getString(R.string.string_asset_share_saved));
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void share(SHARE_MEDIA platform, Bitmap bitmap) {
        // ShareListener's own onResult runs first, then the success toast.
        ShareUtils.share(this, platform, bitmap, new ShareListener(this) {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                super.onResult(platform);
                ToastUtils.showLong(ShareProfitActivity.this, getString(R.string.string_share_success));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI regardless of request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
