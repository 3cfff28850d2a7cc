/*
 * Draws a rounded rectangle with a drop shadow for use as a view background. The shadow comes from
 * a paint's shadow layer. The shape is drawn first with a transparent shadow paint, so only its
 * shadow shows, and then drawn again in the background colour on top. onBoundsChange insets the
 * shape by shadowRadius and moves it against the offset, so the offset, blurred shadow still fits
 * inside the bounds. getBlurBg separately builds a cheap blurred screenshot of an activity.
 */
package io.bhex.app.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.View;

import io.bhex.baselib.utils.PixelUtils;

/**
 * 带阴影的圆角背景: 白底圆角矩形, 四周是shadowRadius宽的阴影, 阴影可偏移.
 */
public class ShadowDrawable extends Drawable {

    /** 默认阴影色: 10%的黑 */
    private static final int SHADOW_COLOR = 0x1A000000;

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int shapeRadius;
    private final int shadowRadius;
    private final int offsetX;
    private final int offsetY;
    /**
     * Stays null until bounds are first set, and draw does nothing until then.
     */
    private RectF rect;

    private ShadowDrawable(int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        this.shapeRadius = shapeRadius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
        bgPaint.setColor(bgColor);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // For example, bounds (0,0)-(100,50) with shadowRadius 4, offsetX 0 and offsetY 2 give a
        // rect of (4,2)-(96,44). Moved down 2 and blurred by 4, the shadow then reaches exactly
        // from y=0 to y=50.
        rect = new RectF(bounds.left + shadowRadius - offsetX, bounds.top + shadowRadius - offsetY,
                bounds.right - shadowRadius - offsetX, bounds.bottom - shadowRadius - offsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        if (rect == null) {
            return;
        }
        // The order matters: the shadow pass goes first, and the background pass then covers the
        // part of the shadow that lies under the shape.
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, shadowPaint);
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, bgPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** 给view设置白底、带阴影的圆角背景 */
    public static void setShadowDrawable(View view, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        ShadowDrawable drawable = new ShadowDrawable(Color.WHITE, shapeRadius,
                shadowColor, shadowRadius, offsetX, offsetY);
        // Shadow layers on shapes other than text are not drawn with hardware acceleration on
        // older platform versions, so the view is switched to software drawing.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    /** 默认阴影: 2dp圆角, 2dp浅色阴影向下1dp */
    public static void setShadow(View view) {
        // Each dp value is converted to pixels, giving 2dp corners, a 2dp blur and a 1dp downward
        // offset.
        setShadowDrawable(view, PixelUtils.dp2px(2), SHADOW_COLOR,
                PixelUtils.dp2px(2), 0, PixelUtils.dp2px(1));
    }

    /**
     * 弹窗的背景: 当前页面的截图缩小后再放大(模糊), 页面还没有大小时是半透明的暗色.
     */
    public static Drawable getBlurBg(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        // Before the first layout the decor view has no size, and createBitmap rejects a zero
        // width or height, so a semi-transparent dark colour is returned instead.
        if (width <= 0 || height <= 0) {
            return new ColorDrawable(0x99000000);
        }
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // Scales down to one eighth (never below 1px) and back up with filtering to smear out
        // detail. For example, 1080x1920 goes to 135x240 and back.
        Bitmap small = Bitmap.createScaledBitmap(shot, Math.max(1, width / 8), Math.max(1, height / 8), true);
        Bitmap blur = Bitmap.createScaledBitmap(small, width, height, true);
        return new BitmapDrawable(activity.getResources(), blur);
    }
}
