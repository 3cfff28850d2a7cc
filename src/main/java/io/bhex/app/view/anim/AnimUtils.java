/*
 * Plays a short pulse on a view: it grows from full size to 1.1 times around its centre in 150 ms,
 * then plays once in reverse back to normal, about 300 ms in total.
 */
package io.bhex.app.view.anim;

import android.view.View;
import android.view.animation.ScaleAnimation;

/**
 * Small view animations.
 */
public class AnimUtils {

    /** A short pulse: the view grows by a tenth and back, to show it changed. */
    public static void onScaleAnimation(View view) {
        ScaleAnimation animation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        // One repeat in REVERSE mode is what brings the view back to its normal size.
        animation.setRepeatCount(1);
        animation.setRepeatMode(ScaleAnimation.REVERSE);
        view.startAnimation(animation);
    }
}
