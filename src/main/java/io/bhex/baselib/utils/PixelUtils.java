/*
 * Reads screen sizes and converts between dp and pixels. Every method except getStatusBarHeight
 * uses the application instance from CApplication, so they need no Context from the caller.
 */
package io.bhex.baselib.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import io.bhex.baselib.core.CApplication;

public class PixelUtils {

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's own dimen by name; getIdentifier returns 0 when it is absent,
        // and the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) CApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;

    }

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) CApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px( float dpValue) {
        final float scale = CApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10dp at
        // density 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp( float pxValue) {
        final float scale = CApplication.getInstance().getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 28px at density 2.75 gives about 10.18 + 0.5, so
        // 10.
        return (int) (pxValue / scale + 0.5f);
    }
}
