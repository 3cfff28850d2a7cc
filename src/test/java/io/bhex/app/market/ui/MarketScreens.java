/*
 * Test helpers that read the Markets tab and the search screen as text, so tests can compare plain
 * strings. market and currentList walk from the main activity through its fragment managers to the
 * list of the page the pager shows, returning null until each piece has a view, so callers can
 * poll them in a wait. rows lays the list out and joins each row's texts; row finds a row by its
 * symbol after that same layout.
 */
package io.bhex.app.market.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.main.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * What the user sees on the Markets tab and the search screen: the rows of a list, as
 * "BTC/USDT 10000.00 +0.00%" (the row's texts joined by spaces).
 */
final class MarketScreens {

    private MarketScreens() {
    }

    static BBMarketFragment market(MainActivity activity) {
        Fragment tab = activity.getSupportFragmentManager().findFragmentByTag(MarketFragment.class.getName());
        // The Markets tab is found by its class-name tag and the market fragment inside it by the
        // child tag "bb_market"; either may be missing early, giving null.
        return tab == null ? null : (BBMarketFragment) tab.getChildFragmentManager().findFragmentByTag("bb_market");
    }

    /** The list of the page the pager shows. */
    static RecyclerView currentList(MainActivity activity) {
        BBMarketFragment market = market(activity);
        // Null rather than an exception before the fragment has a view, so a wait can poll it.
        if (market == null || market.getView() == null) {
            return null;
        }
        ViewPager pager = market.getView().findViewById(R.id.viewPager);
        // FragmentPagerAdapter's tag of the page at a position
        Fragment page = market.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + pager.getCurrentItem());
        return page == null || page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.recyclerView);
    }

    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        if (list == null || list.getAdapter() == null) {
            return rows;
        }
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its child views;
        // without it getChildCount can stay 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Children without a symbol view, such as an empty view, are not rows and are skipped.
            if (row.findViewById(R.id.item_coinpair) == null) {
                continue;
            }
            StringBuilder text = new StringBuilder();
            for (int id : new int[]{R.id.item_coinpair, R.id.item_quote_token, R.id.item_price1, R.id.item_range_ratio}) {
                TextView view = row.findViewById(id);
                if (view != null && view.getText().length() > 0) {
                    // Empty texts are skipped, and the quote token is joined without a space:
                    // "ETH" and "/USDT" give "ETH/USDT", then " 500.00" and " 0.00%" are added.
                    text.append(text.length() > 0 && id != R.id.item_quote_token ? " " : "").append(view.getText());
                }
            }
            rows.add(text.toString());
        }
        return rows;
    }

    /** The row of the list whose symbol text starts with symbol ("ETH/USDT"). */
    static View row(RecyclerView list, String symbol) {
        // Called only for its layout, so the list has child views to search.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView base = row.findViewById(R.id.item_coinpair);
            TextView quote = row.findViewById(R.id.item_quote_token);
            if (base != null && (base.getText() + (quote == null ? "" : quote.getText().toString())).equals(symbol)) {
                return row;
            }
        }
        // The message lists the rows present, to show what the list held instead.
        throw new AssertionError("no row " + symbol + " in " + rows(list));
    }
}
