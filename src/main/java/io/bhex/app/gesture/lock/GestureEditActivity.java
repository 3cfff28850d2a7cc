/*
 * Asks for the same gesture twice and saves it. The activity listens to the GestureLockView in its
 * layout, and firstPattern holds the first drawing. A matching second drawing is stored through
 * SPEx and closes the page; a mismatch throws the first drawing away.
 */
package io.bhex.app.gesture.lock;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.web.presenter.NullPresenter;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.utils.ToastUtils;

/**
 * 设置手势密码: 画两次相同的图案后保存在"gesturepwdkey"(有值即开启, 见SecurityActivity)
 */
public class GestureEditActivity extends BaseActivity<NullPresenter, NullPresenter.NullUI> implements NullPresenter.NullUI, GestureLockView.OnPatternListener {

    /**
     * null means the next drawing is taken as the first one.
     */
    private String firstPattern;

    @Override
    protected int getContentView() {
        return R.layout.activity_gesture_edit_layout;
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
    protected void addEvent() {
        super.addEvent();
        ((GestureLockView) viewFinder.find(R.id.gesture_lock)).setOnPatternListener(this);
    }

    @Override
    public void onPattern(String pattern) {
        if (firstPattern == null) {
            firstPattern = pattern;
            viewFinder.textView(R.id.gesture_tip).setText(R.string.string_gesture_draw_again);
        } else if (firstPattern.equals(pattern)) {
            SPEx.set("gesturepwdkey", pattern);
            ToastUtils.showShort(this, getString(R.string.string_gesture_set_success));
            finish();
        } else {
            // Cleared so the user starts over with two fresh drawings instead of matching against
            // the old first one.
            firstPattern = null;
            viewFinder.textView(R.id.gesture_tip).setText(R.string.string_gesture_not_same);
        }
    }
}
