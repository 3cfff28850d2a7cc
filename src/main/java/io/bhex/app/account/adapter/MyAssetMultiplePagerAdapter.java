/*
 * Builds the three wallet pages once, in the constructor, and gives the ViewPager the same views
 * each time it asks for them, so the pages keep their content while off screen. ChangeData
 * rewrites the amount texts on those views in place. Pages are never added or removed, so getCount
 * stays at three.
 */
package io.bhex.app.account.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.sdk.data_manager.RateDataManager;
import io.bhex.sdk.trade.bean.AllAssetResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet pages of the Assets tab: the exchange account ("BB"), the option account ("Option")
 * and the CoinPlus assets ("CoinPlus"), each with its value in BTC and in the chosen currency.
 * Each page view is tagged with its name.
 */
public class MyAssetMultiplePagerAdapter extends PagerAdapter {

    /**
     * Index i in TAGS, TITLES and ChangeData's values array must mean the same wallet, so a new
     * page needs all three extended together.
     */
    private static final String[] TAGS = {"BB", "Option", "CoinPlus"};
    private static final int[] TITLES = {R.string.string_asset_wallet_bb, R.string.string_asset_wallet_option, R.string.string_asset_wallet_coinplus};

    private final Context mContext;
    /**
     * Filled once in the constructor and never replaced; instantiateItem reuses these views and
     * never inflates new ones.
     */
    private final List<View> itemViews = new ArrayList<>();
    private boolean isOpenEye;

    public MyAssetMultiplePagerAdapter(Context context, AllAssetResponse allAssetResponse, ViewPager viewPager, boolean isOpenEye) {
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < TAGS.length; i++) {
            // The pager is passed as parent only for its layout params (attach is false), and
            // instantiateItem attaches the view later.
            View itemView = inflater.inflate(R.layout.item_asset_wallet_page, viewPager, false);
            itemView.setTag(TAGS[i]);
            ((TextView) itemView.findViewById(R.id.wallet_title)).setText(TITLES[i]);
            itemViews.add(itemView);
        }
        ChangeData(allAssetResponse, isOpenEye);
    }

    public List<View> getItemViews() {
        return itemViews;
    }

    /**
     * Fills every page from the snapshot; with the eye closed the amounts are masked. Without a
     * snapshot (logged out) the pages show no amounts.
     */
    public void ChangeData(AllAssetResponse allAssetResponse, boolean isOpenEye) {
        this.isOpenEye = isOpenEye;
        // The order matches TAGS: the coin asset goes to "BB", the option asset to "Option", and
        // the finance asset to "CoinPlus".
        String[] values = allAssetResponse == null ? null
                : new String[]{allAssetResponse.coinAsset, allAssetResponse.optionAsset, allAssetResponse.financeAsset};
        for (int i = 0; i < itemViews.size(); i++) {
            TextView valueTx = itemViews.get(i).findViewById(R.id.wallet_value);
            TextView currencyTx = itemViews.get(i).findViewById(R.id.wallet_value_currency);
            if (values == null) {
                valueTx.setText("");
                currencyTx.setText("");
            } else if (isOpenEye) {
                // The value is converted from the response's unit to BTC and formatted by
                // NumberUtils.roundFormatDown with 8 decimals; the currency line uses 4 decimals.
                valueTx.setText(NumberUtils.roundFormatDown(RateDataManager.getTokenToBTC(allAssetResponse.unit, values[i]), 8) + " BTC");
                currencyTx.setText("≈" + RateDataManager.getShowLegalMoney(RateDataManager.CurRatePrice(allAssetResponse.unit, values[i]), 4));
            } else {
                valueTx.setText(mContext.getString(R.string.string_star_star));
                currencyTx.setText(mContext.getString(R.string.string_star_star));
            }
        }
    }

    @Override
    public int getCount() {
        return itemViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = itemViews.get(position);
        // The views are shared, so destroyItem must remove a view before it can be added again,
        // because adding a view that still has a parent throws.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
