/*
 * Pages a fixed list of full-screen views for the boot screens, and gives each view a background
 * from a parallel array of drawable ids. The ViewPager calls instantiateItem to attach a page and
 * destroyItem to detach the same list entry. Because the list view itself is returned as the page
 * key, isViewFromObject can match by identity.
 */
package io.bhex.app.main.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public class BootPageAdapter extends PagerAdapter {

    private List<View> views;
    private int[] images;
    private final LinkedList<View> recyleBin = new LinkedList<View>();

    public BootPageAdapter(List<View> list, int[] background) {
        views = list;
        this.images = background;
    }

    @Override
    public int getCount() {
        // The page count comes from the view list, not from the image array, so the number of
        // views decides how many pages exist.
        int count = views.size();
        return count;
    }

    public void destroyItem(ViewGroup container, int index, Object object) {
        container.removeView(views.get(index));
    }

    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int index) {
        int i = getCount();
        View view = null;
        // A view is taken from recyleBin only when one is waiting there. Otherwise the view at
        // this index gets its size and background set here.
        if (recyleBin.isEmpty() == false) {
            view = recyleBin.pop();
        } else {
            view = views.get(index);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Pages beyond the image list reuse the last image
            int mindex = index > images.length - 1 ? images.length - 1 : index;
            view.setBackgroundResource(images[mindex]);
            view.setLayoutParams(layoutParams);
        }
        // Adding at index 0 places the page first among the container's children, whatever its
        // position in the pager.
        container.addView(view, 0);
        return views.get(index);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity comparison works because instantiateItem hands back the list's own view object
        // as the key.
        return arg0 == arg1;
    }
}
