/*
 * Serves a ViewPager its pages and tab titles from one list of pairs, with the title first and the
 * fragment second.
 */
package io.bhex.app.market.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Pair;

import java.util.List;

/**
 * Pager adapter over (title, fragment) pairs.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private final List<Pair<String, Fragment>> items;

    public FragmentAdapter(FragmentManager fm, List<Pair<String, Fragment>> items) {
        super(fm);
        // The list is kept by reference, so changes to it show only after the pager is told its
        // data changed.
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position).second;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).first;
    }
}
