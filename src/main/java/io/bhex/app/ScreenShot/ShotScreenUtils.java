/*
 * Captures the current activity by drawing its window's decor view into a new ARGB_8888 bitmap of
 * the same size.
 */
package io.bhex.app.ScreenShot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 截取当前页面
 */
public class ShotScreenUtils {

    /** 页面(decorView)画成的图; 还没有尺寸时为 null */
    public static Bitmap shotScreen(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // The view has zero size before its first layout, and createBitmap throws on a zero width
        // or height.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
