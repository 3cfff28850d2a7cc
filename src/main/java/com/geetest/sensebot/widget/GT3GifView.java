/*
 * Image view that shows a resource and, once play is called, spins it endlessly around its centre
 * as a loading indicator.
 */
package com.geetest.sensebot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * The waiting image of the captcha's progress dialog: its image turns while it plays.
 */
public class GT3GifView extends ImageView {

    public GT3GifView(Context context) {
        super(context);
    }

    public GT3GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifResource(int resId) {
        setImageResource(resId);
    }

    public void play() {
        // The pivot is half the view's own width and height. One full turn takes 1000 ms, and the
        // linear interpolator keeps the speed even with no pause between turns.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }
}
