/*
 * Starts 300 ms ObjectAnimator animations on a single float property of a View: rotation,
 * horizontal translation or alpha. The animator is not kept, so a running animation cannot be
 * cancelled through this class.
 */
package io.bhex.app.utils;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 属性动画: 旋转(箭头翻转)、平移(买卖切换背景)、透明度
 */
public class AnimalUtils {

    private static final long DURATION = 300;

    public static void rotateyAnimRun(View view, float from, float to) {
        run(view, "rotation", from, to);
    }

    public static void transAnimRun(View view, float from, float to) {
        run(view, "translationX", from, to);
    }

    public static void alphaAnimRun(View view, float from, float to) {
        run(view, "alpha", from, to);
    }

    private static void run(View view, String property, float from, float to) {
        if (view == null) {
            return;
        }
        // from and to are in the property's own unit: degrees, pixels, or 0..1 for alpha.
        ObjectAnimator.ofFloat(view, property, from, to).setDuration(DURATION).start();
    }
}
