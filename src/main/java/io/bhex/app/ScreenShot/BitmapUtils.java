/*
 * Helpers for building a share image: decode a resource, render a view that is not on screen,
 * stack two bitmaps vertically, and write the result as a PNG under external storage. Each step
 * returns a new bitmap or a path, so the steps chain without shared state.
 */
package io.bhex.app.ScreenShot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享截图用的图片处理: 资源图、把布局画成图、拼接、存文件
 */
public class BitmapUtils {

    public static Bitmap getBitmapByres(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** 把没有加到页面的 view 按 width x height 排版后画成图 */
    public static Bitmap createBitmap3(View view, int width, int height) {
        // A detached view has no size, so it is measured with EXACTLY specs and laid out before
        // drawing; without this it would draw nothing.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        // ARGB_8888 uses 4 bytes per pixel, so 1080 x 1920 needs about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 把 attach 接在 bitmap 下面, 宽取两者较大的 */
    public static Bitmap concatBitmap(Context context, boolean isVerticalScreen, Bitmap bitmap, Bitmap attach) {
        int width = Math.max(bitmap.getWidth(), attach.getWidth());
        // Example: a 1080x1920 image and a 720x300 attachment give 1080x2220. The attachment
        // starts at y=1920, and the 360 px beside it stay white from the fill.
        Bitmap result = Bitmap.createBitmap(width, bitmap.getHeight() + attach.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(attach, 0, bitmap.getHeight(), null);
        return result;
    }

    /** 存成外部存储 bhex 目录下的 png, 返回路径; 失败时为 null */
    public static String saveBitmap(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), "bhex");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The millisecond timestamp gives each save its own file name.
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            // A failed close is ignored, so the path already chosen is still returned.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
