// Stand-in for BigImageViewPager's ImagePreview (not served by any registry): only the members this app calls.
package cc.shinichi.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.bean.ImageInfo;

/**
 * Full-screen image browser: the images are shown one per page (swipe between them), loaded with
 * Glide. A page can be pinched between the min and max scale levels and double-tapped between the
 * min and medium ones; optionally a tap or a vertical drag closes the browser. Optional parts are
 * a close button, a page indicator and a download button that saves the current image to
 * Pictures/&lt;folder name&gt;. Settings are made on the shared instance, then start() shows it.
 */
public class ImagePreview {

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context mContext;
    private int mIndex;
    private List<ImageInfo> mImageInfoList = new ArrayList<>();
    private boolean mShowDownButton = true;
    private String mFolderName = "Download";
    private float mMinScale = 1f;
    private float mMediumScale = 3f;
    private float mMaxScale = 5f;
    private int mZoomTransitionDuration = 200;
    private boolean mEnableClickClose = true;
    private boolean mEnableDragClose;
    private boolean mShowCloseButton;
    private int mCloseIconResId;
    private int mDownIconResId;
    private boolean mShowIndicator = true;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        mContext = context;
        return this;
    }

    /** Page shown first, from 0. */
    public ImagePreview setIndex(int index) {
        mIndex = index;
        return this;
    }

    public ImagePreview setImageInfoList(List<ImageInfo> imageInfoList) {
        mImageInfoList = imageInfoList == null ? new ArrayList<ImageInfo>() : imageInfoList;
        return this;
    }

    public ImagePreview setShowDownButton(boolean show) {
        mShowDownButton = show;
        return this;
    }

    /** Folder under Pictures that downloads are saved in. */
    public ImagePreview setFolderName(String folderName) {
        mFolderName = folderName;
        return this;
    }

    public ImagePreview setScaleLevel(int min, int medium, int max) {
        // Levels out of order are ignored quietly here, and equal levels are accepted; the library
        // instead throws IllegalArgumentException unless 0 < min < medium < max.
        if (min > 0 && min <= medium && medium <= max) {
            mMinScale = min;
            mMediumScale = medium;
            mMaxScale = max;
        }
        return this;
    }

    /** Duration in milliseconds of the double-tap zoom. */
    public ImagePreview setZoomTransitionDuration(int duration) {
        mZoomTransitionDuration = Math.max(0, duration);
        return this;
    }

    public ImagePreview setEnableClickClose(boolean enable) {
        mEnableClickClose = enable;
        return this;
    }

    public ImagePreview setEnableDragClose(boolean enable) {
        mEnableDragClose = enable;
        return this;
    }

    public ImagePreview setShowCloseButton(boolean show) {
        mShowCloseButton = show;
        return this;
    }

    public ImagePreview setCloseIconResId(int resId) {
        mCloseIconResId = resId;
        return this;
    }

    public ImagePreview setDownIconResId(int resId) {
        mDownIconResId = resId;
        return this;
    }

    public ImagePreview setShowIndicator(boolean show) {
        mShowIndicator = show;
        return this;
    }

    /** Opens the browser; does nothing without a context or images. */
    public void start() {
        // Without a context or images this stub returns quietly, where the library throws
        // IllegalArgumentException; the stub also shows a full-screen Dialog instead of starting
        // the library's own preview activity.
        if (mContext == null || mImageInfoList.isEmpty()) {
            return;
        }
        new Browser(mContext, new ArrayList<>(mImageInfoList)).show();
    }

    private final class Browser {
        private final Context mCtx;
        private final List<ImageInfo> mImages;
        private final float mDensity;
        private final Dialog mDialog;
        private final ViewPager mPager;

        Browser(Context context, List<ImageInfo> images) {
            mCtx = context;
            mImages = images;
            mDensity = context.getResources().getDisplayMetrics().density;
            mDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

            FrameLayout root = new FrameLayout(context);
            root.setBackgroundColor(Color.BLACK);
            mPager = new ViewPager(context);
            mPager.setAdapter(new Pages());
            root.addView(mPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            if (mShowIndicator && images.size() > 1) {
                final TextView indicator = new TextView(context);
                indicator.setTextColor(Color.WHITE);
                indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                root.addView(indicator, overlayParams(Gravity.TOP | Gravity.CENTER_HORIZONTAL));
                ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        indicator.setText((position + 1) + "/" + mImages.size());
                    }
                };
                mPager.addOnPageChangeListener(listener);
                listener.onPageSelected(0);
            }
            if (mShowCloseButton) {
                View close = button(mCloseIconResId, "\u2715");
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                root.addView(close, overlayParams(Gravity.TOP | Gravity.START));
            }
            if (mShowDownButton) {
                View down = button(mDownIconResId, "\u2193");
                down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        download(mImages.get(mPager.getCurrentItem()));
                    }
                });
                root.addView(down, overlayParams(Gravity.BOTTOM | Gravity.END));
            }
            mPager.setCurrentItem(Math.max(0, Math.min(mIndex, images.size() - 1)));
            mDialog.setContentView(root);
        }

        void show() {
            mDialog.show();
        }

        private FrameLayout.LayoutParams overlayParams(int gravity) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
            int margin = (int) (16 * mDensity);
            lp.setMargins(margin, margin, margin, margin);
            return lp;
        }

        private View button(int iconResId, String fallbackText) {
            if (iconResId != 0) {
                ImageView icon = new ImageView(mCtx);
                icon.setImageResource(iconResId);
                return icon;
            }
            TextView text = new TextView(mCtx);
            text.setText(fallbackText);
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            return text;
        }

        private void download(final ImageInfo info) {
            final String url = !TextUtils.isEmpty(info.getOriginUrl()) ? info.getOriginUrl() : info.getThumbnailUrl();
            final Context app = mCtx.getApplicationContext();
            final Handler main = new Handler(Looper.getMainLooper());
            final String folder = TextUtils.isEmpty(mFolderName) ? "Download" : mFolderName;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String message;
                    try {
                        File source = Glide.with(app).asFile().load(url).submit().get();
                        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
                        if (!dir.isDirectory() && !dir.mkdirs()) {
                            throw new IOException("cannot create " + dir);
                        }
                        File target = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
                        copy(source, target);
                        MediaScannerConnection.scanFile(app, new String[]{target.getPath()}, null, null);
                        message = "Saved to " + target.getPath();
                    } catch (Exception e) {
                        message = "Save failed";
                    }
                    final String text = message;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }).start();
        }

        private final class Pages extends PagerAdapter {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ZoomPage page = new ZoomPage(mCtx);
                ImageInfo info = mImages.get(position);
                String origin = !TextUtils.isEmpty(info.getOriginUrl()) ? info.getOriginUrl() : info.getThumbnailUrl();
                if (!TextUtils.isEmpty(info.getThumbnailUrl()) && !info.getThumbnailUrl().equals(origin)) {
                    Glide.with(mCtx).load(origin).thumbnail(Glide.with(mCtx).load(info.getThumbnailUrl())).into(page.mImage);
                } else {
                    Glide.with(mCtx).load(origin).into(page.mImage);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        }

        /** One page; it takes the gestures itself (it is never transformed) and scales / moves its image. */
        private final class ZoomPage extends FrameLayout {
            final ImageView mImage;
            private final ScaleGestureDetector mScaleDetector;
            private final GestureDetector mGestureDetector;
            private boolean mDragClosing;

            ZoomPage(Context context) {
                super(context);
                mImage = new ImageView(context);
                mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                addView(mImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        setScale(mImage.getScaleX() * detector.getScaleFactor());
                        return true;
                    }
                });
                mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (mEnableClickClose) {
                            mDialog.dismiss();
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        float target = isZoomed() ? mMinScale : mMediumScale;
                        mImage.animate().scaleX(target).scaleY(target).translationX(0).translationY(0)
                                .setDuration(mZoomTransitionDuration).start();
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                        if (mScaleDetector.isInProgress()) {
                            return true;
                        }
                        if (isZoomed()) {
                            mImage.setTranslationX(clamp(mImage.getTranslationX() - dx, maxTranslation(getWidth())));
                            mImage.setTranslationY(clamp(mImage.getTranslationY() - dy, maxTranslation(getHeight())));
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else if (mEnableDragClose && (mDragClosing || Math.abs(dy) > Math.abs(dx))) {
                            mDragClosing = true;
                            mImage.setTranslationY(mImage.getTranslationY() - dy);
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        return true;
                    }
                });
            }

            private boolean isZoomed() {
                return mImage.getScaleX() > mMinScale + 0.01f;
            }

            private float maxTranslation(int size) {
                return Math.max(0f, (mImage.getScaleX() - 1f) * size / 2f);
            }

            private float clamp(float value, float limit) {
                return Math.max(-limit, Math.min(value, limit));
            }

            private void setScale(float scale) {
                scale = Math.max(mMinScale * 0.8f, Math.min(scale, mMaxScale));
                mImage.setScaleX(scale);
                mImage.setScaleY(scale);
                mImage.setTranslationX(clamp(mImage.getTranslationX(), maxTranslation(getWidth())));
                mImage.setTranslationY(clamp(mImage.getTranslationY(), maxTranslation(getHeight())));
            }

            @Override
            public boolean canScrollHorizontally(int direction) {
                // While zoomed in, the pager only turns the page once the image edge is reached.
                if (!isZoomed()) {
                    return false;
                }
                float limit = maxTranslation(getWidth());
                return direction < 0 ? mImage.getTranslationX() < limit : mImage.getTranslationX() > -limit;
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                mScaleDetector.onTouchEvent(event);
                mGestureDetector.onTouchEvent(event);
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (mDragClosing) {
                        mDragClosing = false;
                        if (Math.abs(mImage.getTranslationY()) > getHeight() / 5f) {
                            mDialog.dismiss();
                        } else {
                            mImage.animate().translationY(0).setDuration(mZoomTransitionDuration).start();
                        }
                    } else if (mImage.getScaleX() < mMinScale) {
                        mImage.animate().scaleX(mMinScale).scaleY(mMinScale).translationX(0).translationY(0)
                                .setDuration(mZoomTransitionDuration).start();
                    }
                }
                return true;
            }
        }
    }

    private static void copy(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
