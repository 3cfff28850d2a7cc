/*
 * Sets up the boot screen. When the UI is ready it builds one blank ImageView per boot image,
 * passes the views and image ids to a BootPageAdapter, and marks the first indicator dot as
 * selected. selectDot repaints the dots for a given page index. toSignUp and toLogin open the
 * registration or login screen.
 */
package io.bhex.app.main.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.main.adapter.BootPageAdapter;
import io.bhex.app.utils.IntentUtils;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;

import java.util.ArrayList;

public class BootPagePresenter extends BasePresenter<BootPagePresenter.BootPageUI> {

    private ArrayList<View> views;
    private int[] circles;
    private int[] imageIds;

    @Override
    public void onUIReady(BaseCoreActivity activity, BootPagePresenter.BootPageUI ui) {
        super.onUIReady(activity, ui);
        views = new ArrayList<View>();
        // circles[0] is the unselected dot and circles[1] the selected one. Both the setup below
        // and selectDot rely on this order.
        circles = new int[]{R.mipmap.page_oval, R.mipmap.page_oval_s};
        imageIds = new int[]{R.mipmap.page_one,
                R.mipmap.page_two,
                R.mipmap.page_three,
        };

        // The loop starts at 1, so every dot except the first gets the plain drawable. Child 0
        // then gets the selected one, to match page 0 being shown first. The layout must have at
        // least one ImageView child.
        for (int i = 1; i < getUI().getCircleLayout().getChildCount(); i++) {
            ((ImageView) getUI().getCircleLayout().getChildAt(i)).setImageResource(circles[0]);
        }
        ((ImageView) getUI().getCircleLayout().getChildAt(0)).setImageResource(circles[1]);
        // The adapter keeps this same list reference, so the views added in the loop below are the
        // ones it pages. There are three, one per entry in imageIds.
        BootPageAdapter adapter = new BootPageAdapter(views, imageIds);
        for (int i = 0; i < imageIds.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            views.add(imageView);
        }
        getUI().setAdapter(adapter);
    }

    public void toSignUp() {
        // 调用注册
        IntentUtils.goRegister(getActivity(), "");
    }

    public void toLogin() {
        IntentUtils.goLogin(getActivity(), "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * With three dots and position 2, children 0 and 1 get circles[0] and child 2 gets circles[1].
     * A position outside the child range leaves every dot unselected.
     */
    public void selectDot(int position) {
        int drawableId;
        for (int i = 0; i < getUI().getCircleLayout().getChildCount(); i++) {
            if (i == position) {
                drawableId = circles[1];
            } else {
                drawableId = circles[0];
            }
            ((ImageView) getUI().getCircleLayout().getChildAt(i)).setImageResource(drawableId);
        }
    }


    /**
     * The boot view must accept the pager adapter and expose the LinearLayout whose children are
     * the ImageView dots.
     */
    public interface BootPageUI extends AppUI {
        void setAdapter(BootPageAdapter adapter);

        LinearLayout getCircleLayout();
    }
}
