/*
 * Wraps Universal Image Loader in a lazily created singleton that tunes threads, caches and bitmap
 * quality to how much memory the device has. Every public load variant builds a URI and then calls
 * the load overload that takes options and a listener. That overload configures the library on
 * first use, falls back to cached default options keyed by placeholder and memory level, and hands
 * the view to displayImage. getMemoryLevel is recomputed on every call, so the global
 * configuration is fixed at init time while display options and scroll pausing follow the current
 * level.
 */
package io.bhex.baselib.images;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.utils.DebugLog;

import java.io.File;

public class CImageLoader {
    /**
     * Bytes per mebibyte, used to size the disk and memory caches.
     */
    private static final int SIZE_MB = 1048576;

    /**
     * Levels returned by getMemoryLevel; each is a single digit so it fits the last decimal place
     * of the options cache key.
     */
    private static final int MEMORY_LOW = 1;
    private static final int MEMORY_MIDDLE = 2;
    private static final int MEMORY_HIGH = 3;

    /**
     * Caches built options under the key defaultRes * 10 + memoryLevel, so each placeholder and
     * level pair builds its options only once.
     */
    private SparseArray<DisplayImageOptions> optionsArray = new SparseArray<>();


    private CImageLoader() {
    }

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization creates exactly one instance.
     */
    private static class InstanceHolder {
        private static final CImageLoader _instance = new CImageLoader();
    }

    public static CImageLoader getInstance() {
        return InstanceHolder._instance;
    }


    /**
     * ImageLoader is a process-wide singleton, so configuration happens once and later changes in
     * memory level do not reconfigure it.
     */
    private void init() {
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(CApplication.getInstance())
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).tasksProcessingOrder(QueueProcessingType.FIFO);
        switch (getMemoryLevel()) {
            case MEMORY_LOW:
                // The low level sets no memory cache size and caps disk-cached images at 480 by
                // 320.
                config.threadPriority(Thread.MIN_PRIORITY).threadPoolSize(2).diskCacheSize(30 * SIZE_MB).diskCacheFileCount(100).diskCacheExtraOptions(480, 320, null);
                break;
            case MEMORY_MIDDLE:
                config.threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3).memoryCacheSize(2 * SIZE_MB).diskCacheSize(30 * SIZE_MB).diskCacheFileCount(100);
                break;
            case MEMORY_HIGH:
                config.threadPriority(Thread.NORM_PRIORITY).threadPoolSize(5).memoryCacheSize((int) (Runtime.getRuntime().maxMemory() / 8)).memoryCacheSizePercentage(20)
                        .diskCacheSize(50 * SIZE_MB).diskCacheFileCount(150);
                break;
        }
        ImageLoader.getInstance().init(config.build());
        ImageLoader.getInstance().handleSlowNetwork(true);
    }

    /**
     * Bundled drawables need no memory or disk cache; a defaultRes of -1 means no placeholder is
     * shown.
     */
    public void loadRes(ImageView imageView, int resId) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        load(imageView, "drawable://" + resId, -1, options, null);
    }

    /**
     * Passing null options makes load fall back to the cached default options for defaultRes.
     */
    public void loadFile(ImageView imageView, String url, final int defaultRes, ImageLoadingListener extralListener) {
        String prefix = "file://";
        load(imageView, prefix + formatFilePath(prefix, url), defaultRes, null, extralListener);
    }

    public void loadFile(ImageView imageView, String url, final int defaultRes, DisplayImageOptions options, ImageLoadingListener extralListener) {
        String prefix = "file://";
        load(imageView, prefix + formatFilePath(prefix, url), defaultRes, options, extralListener);
    }

    public void loadAssets(ImageView imageView, String url, final int defaultRes, ImageLoadingListener extralListener) {
        String prefix = "assets://";
        load(imageView, prefix + formatFilePath(prefix, url), defaultRes, null, extralListener);
    }

    private String formatFilePath(String prefix, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String result = url.replace(prefix, "");

        while (!result.isEmpty() && result.charAt(0) == File.separatorChar) {
            result = result.substring(1, result.length());
        }
        return result;
    }


    public void load(ImageView imageView, String url) {
        load(imageView, url, -1);
    }

    public void load(ImageView imageView, String url, int defaultRes) {
        load(imageView, url, defaultRes, getDisplayImageOptions(defaultRes), null);
    }


    public void load(ImageView imageView, String url, int defaultRes, ImageLoadingListener extralListener) {
        load(imageView, url, defaultRes, getDisplayImageOptions(defaultRes), extralListener);
    }

    /**
     * Mutates the existing layout params in place, for example width 300 and ratio 0.75 give
     * height 225. The listener reapplies them when loading starts, completes or is cancelled, but
     * not on failure. Without params the call only logs and loads without resizing.
     */
    public void load(ImageView imageView, String url, int defaultRes, int width, final float ratio) {
        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = (int) (width * ratio);
        } else {
            DebugLog.e("layout params shoud not be null!");
        }
        load(imageView, url, defaultRes, getDisplayImageOptions(defaultRes), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (layoutParams != null) {
                    imageView.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (layoutParams != null) {
                    imageView.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (layoutParams != null) {
                    imageView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * A null view returns silently. Init runs before any options are built because displayImage
     * requires a configured loader.
     */
    public void load(ImageView imageView, String url, int defaultRes, DisplayImageOptions options, ImageLoadingListener extralListener) {
        if (imageView == null) {
            return;
        }
        init();
        if (options == null) {
            options = getDisplayImageOptions(defaultRes);
        }
        // False tells the wrapper not to measure the view's actual size when choosing the decode
        // size.
        ImageViewAware imageViewAware = new ImageViewAware(imageView, false);
        if (extralListener == null) {
            ImageLoader.getInstance().displayImage(url, imageViewAware, options);
        } else {
            ImageLoader.getInstance().displayImage(url, imageViewAware, options, extralListener);
        }
    }

    /**
     * A corner radius of Integer.MAX_VALUE rounds the bitmap as far as it can go. These options
     * are built fresh on each call rather than cached.
     */
    public DisplayImageOptions getRoundDisplayImageOptions(int defaultRes) {
        DisplayImageOptions.Builder builder = getDisplayImageOptionsBuilder(defaultRes);
        builder.displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE));
        return builder.build();
    }

    /**
     * For example, defaultRes -1 at the middle level gives key -1 * 10 + 2 = -8.
     */
    private DisplayImageOptions getDisplayImageOptions(int defaultRes) {
        int memoryLevel = getMemoryLevel();
        // Cache key combines the placeholder resource and the memory level
        DisplayImageOptions options = optionsArray.get(defaultRes * 10 + memoryLevel);
        if (options == null) {
            options = getDisplayImageOptionsBuilder(defaultRes).build();
            optionsArray.put(defaultRes * 10 + memoryLevel, options);
        }
        return options;
    }

    private DisplayImageOptions.Builder getDisplayImageOptionsBuilder(int defaultRes) {
        // Resetting the view before loading stops a recycled view from showing its previous image
        // while the new one loads.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true);
        // The same placeholder covers the loading, failed and empty-URI cases.
        if (defaultRes != -1) {
            builder.showImageOnLoading(defaultRes);
            builder.showImageOnFail(defaultRes);
            builder.showImageForEmptyUri(defaultRes);
        }
        // The low level skips the memory cache and uses 16-bit bitmaps. The middle level caches in
        // memory with power-of-two sampling. The high level uses full-colour ARGB_8888 with
        // integer sampling.
        switch (getMemoryLevel()) {
            case MEMORY_LOW:
                builder.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565);
                break;
            case MEMORY_MIDDLE:
                builder.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565);
                break;
            case MEMORY_HIGH:
                builder.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_8888);
                break;
        }
        return builder;
    }

    /**
     * Compares the per-app heap limit in MB with the system's available RAM in MB. For example, a
     * 64 MB class with 100 MB free gives a ratio of 0.64, which is LOW. A 256 MB class with 2048
     * MB free gives 0.125, which is HIGH. A 64 MB class with 400 MB free is MIDDLE. If availMem is
     * 0, float division yields infinity, so the ratio counts as above 0.5.
     */
    public int getMemoryLevel() {
        ActivityManager activityManager = (ActivityManager) CApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        int smallMemoryClass = activityManager.getMemoryClass();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long availMem = (long) (memoryInfo.availMem / 1024.0f / 1024.0f);
        float percent = ((smallMemoryClass * 1.0f) / availMem);
        if (percent > 0.5f && availMem < 512 && smallMemoryClass < 96) {
            DebugLog.w("low memory!");
            return MEMORY_LOW;
        } else if (!(percent > 0.5f) && availMem > 512 && smallMemoryClass > 96) {
            return MEMORY_HIGH;
        } else {
            return MEMORY_MIDDLE;
        }
    }

    /**
     * Wraps the caller's listener so loading pauses during scrolling. HIGH never pauses, MIDDLE
     * pauses only on fling, and LOW pauses on both scroll and fling.
     */
    public AbsListView.OnScrollListener setScrollListener(AbsListView.OnScrollListener listener) {
        switch (getMemoryLevel()) {
            case MEMORY_HIGH:
                return new PauseOnScrollListener(ImageLoader.getInstance(), false, false, listener);
            case MEMORY_MIDDLE:
                return new PauseOnScrollListener(ImageLoader.getInstance(), false, true, listener);
            case MEMORY_LOW:
                return new PauseOnScrollListener(ImageLoader.getInstance(), true, true, listener);
            default:
                return listener;
        }
    }


    /**
     * Returns early before init so that clearing does not configure the library just to empty
     * caches.
     */
    public void clearCache() {
        if (!ImageLoader.getInstance().isInited()) {
            return;
        }

        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    /**
     * Initializes if needed, then resumes any tasks paused, for example, by a
     * PauseOnScrollListener.
     */
    public void resume() {
        if (!ImageLoader.getInstance().isInited()) {
            init();
        }
        ImageLoader.getInstance().resume();
    }

}
