/*
 * Static helpers for app identity and small UI tasks. Package name, channel and skin mode come
 * from the Context, the manifest meta-data and SPEx. The three setUpIndicatorWidthByReflex
 * variants reach the TabLayout's internal strip and each tab's TextView by reflection, through
 * getTabStrip, getTabTextWidth and readField, and then resize each tab through its LinearLayout
 * params. They must run after the tabs have been added. The third variant posts its work so that
 * it can read the laid-out widths.
 */
package io.bhex.app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.ToastUtils;

import java.lang.reflect.Field;

/**
 * 通用工具: 渠道、包名、皮肤模式、复制文本、TabLayout指示器宽度
 */
public class CommonUtil {

    /**
     * BHEX自有App的包名; 其他包名是券商的App
     */
    private static final String BHEX_PACKAGE_NAME = "io.bhex.app";
    /**
     * 渠道名在Manifest的application meta-data中的key
     */
    private static final String CHANNEL_META_KEY = "UMENG_CHANNEL";
    /**
     * Manifest中没有配置渠道时使用的渠道名
     */
    private static final String DEFAULT_CHANNEL = "official";
    /**
     * 夜间皮肤是否开启, 由设置页和APPConfig写入
     */
    private static final String SKIN_MODE_KEY = "SKINMODE";

    /**
     * 是否为BHEX自有App(按包名判断)
     */
    public static boolean isBhex(Context context) {
        // A null context yields an empty package name, so the result is false.
        return BHEX_PACKAGE_NAME.equals(getPackageName(context));
    }

    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    /**
     * 渠道名: Manifest中application的meta-data "UMENG_CHANNEL", 没有时为 "official"
     */
    public static String getChannel(Context context) {
        if (context == null) {
            return DEFAULT_CHANNEL;
        }
        try {
            // The GET_META_DATA flag is needed; without it, info.metaData is not filled in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                Object value = metaData.get(CHANNEL_META_KEY);
                // The value is read as an Object because a meta-data value that looks numeric is
                // stored as a number rather than a String; toString handles both cases.
                if (value != null && !TextUtils.isEmpty(value.toString())) {
                    return value.toString();
                }
            }
        } catch (Exception e) {
            DebugLog.e(e);
        }
        return DEFAULT_CHANNEL;
    }

    /**
     * 当前是否为夜间皮肤
     */
    public static boolean isBlackMode() {
        // The default is false, so the day skin is used until the key has been written.
        return SPEx.get(SKIN_MODE_KEY, false);
    }

    /**
     * 复制文本到剪贴板并提示; 空文本不复制
     */
    public static void copyText(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return;
        }
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtils.showShort(context, context.getString(R.string.string_base_copy_success));
    }

    /**
     * 缩短TabLayout的指示器: 每个tab左右各留出 leftDip / rightDip 的边距, 指示器只画在边距之内.
     * tab的宽度规则(固定模式平分、滚动模式按内容)不变. 在tab都添加之后调用.
     */
    public static void setUpIndicatorWidthByReflex(TabLayout tabs, int leftDip, int rightDip) {
        // The method returns without doing anything when tabs is null or no strip can be found.
        LinearLayout tabStrip = getTabStrip(tabs);
        if (tabStrip == null) {
            return;
        }
        int left = dip2px(tabs.getContext(), leftDip);
        int right = dip2px(tabs.getContext(), rightDip);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            ViewGroup.LayoutParams params = tabView.getLayoutParams();
            // Only LinearLayout params carry the margins used here; tabs with any other params are
            // left unchanged.
            if (params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
                lp.leftMargin = left;
                lp.rightMargin = right;
                tabView.setLayoutParams(lp);
            }
        }
        tabStrip.requestLayout();
    }

    /**
     * 指示器和文字一样宽: 每个tab的宽度等于其文字宽度, 去掉tab的内边距, 左右各留 leftDip / rightDip.
     * tab依次紧挨排列, 不再平分TabLayout的宽度.
     */
    public static void setUpIndicatorWidthByReflex2(TabLayout tabs, int leftDip, int rightDip) {
        LinearLayout tabStrip = getTabStrip(tabs);
        if (tabStrip == null) {
            return;
        }
        int left = dip2px(tabs.getContext(), leftDip);
        int right = dip2px(tabs.getContext(), rightDip);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            // Tabs with no readable TextView, or with empty text, measure 0 and are skipped.
            int textWidth = getTabTextWidth(tabView);
            ViewGroup.LayoutParams params = tabView.getLayoutParams();
            if (textWidth <= 0 || !(params instanceof LinearLayout.LayoutParams)) {
                continue;
            }
            fitTabToText(tabView, (LinearLayout.LayoutParams) params, textWidth, left, right);
        }
        tabStrip.requestLayout();
    }

    /**
     * 指示器和文字一样宽, 但tab仍占满原来的位置: 在布局完成后, 把每个tab原来宽度中文字以外的部分
     * 平分为左右边距(至少 leftDip / rightDip).
     */
    public static void setUpIndicatorWidthByReflex3(final TabLayout tabs, final int leftDip, final int rightDip) {
        // Posting defers the work until after the pending layout pass, so tabView.getWidth() below
        // returns the laid-out width instead of 0.
        tabs.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout tabStrip = getTabStrip(tabs);
                if (tabStrip == null) {
                    return;
                }
                int minLeft = dip2px(tabs.getContext(), leftDip);
                int minRight = dip2px(tabs.getContext(), rightDip);
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    View tabView = tabStrip.getChildAt(i);
                    int textWidth = getTabTextWidth(tabView);
                    ViewGroup.LayoutParams params = tabView.getLayoutParams();
                    if (textWidth <= 0 || !(params instanceof LinearLayout.LayoutParams)) {
                        continue;
                    }
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
                    // space is the room each tab had beyond its text, including its current
                    // margins. Example: width 200 px, margins 0 and text 80 px give a space of
                    // 120, so each side gets 60 px unless the minimum is larger. An odd space of
                    // 121 gives 60 on the left and 61 on the right.
                    int space = tabView.getWidth() + lp.leftMargin + lp.rightMargin - textWidth;
                    // When the text is wider than the tab, space is negative, and both sides fall
                    // back to the dp minimums.
                    fitTabToText(tabView, lp, textWidth, Math.max(space / 2, minLeft), Math.max(space - space / 2, minRight));
                }
                tabStrip.requestLayout();
            }
        });
    }

    /**
     * tab宽度等于文字宽度, 去掉内边距, 左右边距为 left / right(像素)
     */
    private static void fitTabToText(View tabView, LinearLayout.LayoutParams lp, int textWidth, int left, int right) {
        // Padding is removed so that the tab's width holds only the measured text.
        tabView.setPadding(0, 0, 0, 0);
        lp.width = textWidth;
        // A weight of 0 stops LinearLayout from stretching the tab back to a share of the spare
        // width.
        lp.weight = 0;
        lp.leftMargin = left;
        lp.rightMargin = right;
        tabView.setLayoutParams(lp);
    }

    /**
     * TabLayout中放tab的那一层(support库中的私有字段), 取不到时用第一个子View
     */
    private static LinearLayout getTabStrip(TabLayout tabs) {
        if (tabs == null) {
            return null;
        }
        // The strip's field name differs between support library releases, so both known names are
        // tried before falling back to the first child.
        Object strip = readField(tabs, TabLayout.class, "slidingTabIndicator");
        if (strip == null) {
            strip = readField(tabs, TabLayout.class, "mTabStrip");
        }
        if (strip == null && tabs.getChildCount() > 0) {
            strip = tabs.getChildAt(0);
        }
        // Anything found that is not a LinearLayout is treated as not found.
        return strip instanceof LinearLayout ? (LinearLayout) strip : null;
    }

    /**
     * tab中文字的宽度(像素), 没有文字时为0
     */
    private static int getTabTextWidth(View tabView) {
        // Only fields declared on the tab view's exact runtime class are searched; textView is
        // tried first, then mTextView.
        Object textView = readField(tabView, tabView.getClass(), "textView");
        if (textView == null) {
            textView = readField(tabView, tabView.getClass(), "mTextView");
        }
        if (!(textView instanceof TextView)) {
            return 0;
        }
        TextView tv = (TextView) textView;
        CharSequence text = tv.getText();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        // measureText returns a float, and ceil rounds it up so the last partial pixel is kept.
        // Example: 57.2 becomes 58.
        return (int) Math.ceil(tv.getPaint().measureText(text.toString()));
    }

    private static Object readField(Object target, Class<?> cls, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            return null;
        }
    }

    private static int dip2px(Context context, int dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. Example: 2 dp at density
        // 2.625 is 5.25 px; adding 0.5 gives 5.75, which casts to 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
