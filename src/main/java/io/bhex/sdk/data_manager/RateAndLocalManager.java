/*
 * Keeps two user settings in one singleton: the UI language and the pricing currency. Both are
 * read from SPEx at construction, falling back to the system language and USD, and written back by
 * their setters under the enum constant's name. The language is pushed into Locale.getDefault and
 * into Resources; getStringById uses a separate Context built for the current language.
 * wrapContext is static and reads preferences from its argument, for use before the singleton
 * exists.
 */
package io.bhex.sdk.data_manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import io.bhex.baselib.core.SPEx;

import java.util.Locale;

/**
 * 用户选择的语言(LocalKind)和计价货币(RateKind): 保存选择, 并把语言应用到界面的资源上.
 */
public class RateAndLocalManager {

    /**
     * Both keys store the enum constant name from name(), e.g. "ZH_CN" or "CNY", never the display
     * field name.
     */
    private static final String LOCAL_KIND_KEY = "local_kind";
    private static final String RATE_KIND_KEY = "rate_kind";

    /**
     * App支持的语言
     */
    public enum LocalKind {
        EN_US("English", "en", "US"),
        ZH_CN("简体中文", "zh", "CN");

        /**
         * 显示在语言列表中的名称
         */
        public final String name;
        public final String language;
        public final String country;
        /**
         * Built once per constant from language and country, e.g. new Locale("zh", "CN") for
         * ZH_CN, and compared with equals when deciding whether to apply it.
         */
        public final Locale locale;

        LocalKind(String name, String language, String country) {
            this.name = name;
            this.language = language;
            this.country = country;
            this.locale = new Locale(language, country);
        }
    }

    /**
     * 计价货币. priceToUSD是1美元可兑换的数量, 用于展示; 没有汇率数据时为 "--"
     */
    public enum RateKind {
        USD("USD", "$", "1"),
        CNY("CNY", "¥", "--"),
        EUR("EUR", "€", "--"),
        JPY("JPY", "¥", "--"),
        KRW("KRW", "₩", "--");

        public final String name;
        public final String symbol;
        /**
         * Not final and shared by every user of the enum: RateDataManager.updatePriceToUSD
         * overwrites it after each successful rate reply, e.g. CNY from "--" to a quotient such as
         * "7.1".
         */
        public String priceToUSD;

        RateKind(String name, String symbol, String priceToUSD) {
            this.name = name;
            this.symbol = symbol;
            this.priceToUSD = priceToUSD;
        }
    }

    private static RateAndLocalManager sInstance;

    private final Context mContext;
    private LocalKind mCurLocalKind;
    private RateKind mCurRateKind;
    /**
     * 按当前语言建立的Context, 供getStringById使用; 语言变化后重建
     */
    private Context mLocalContext;
    /**
     * The language mLocalContext was built for; a mismatch with mCurLocalKind forces a rebuild.
     */
    private LocalKind mLocalContextKind;

    private RateAndLocalManager(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold on to an
        // Activity passed by the first caller.
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
        // An empty or unrecognised saved value parses to null, and the system language is used
        // without being saved.
        mCurLocalKind = parseLocalKind(SPEx.get(LOCAL_KIND_KEY, ""));
        if (mCurLocalKind == null) {
            mCurLocalKind = getSystemLocalKind();
        }
        mCurRateKind = parseRateKind(SPEx.get(RATE_KIND_KEY, ""));
        if (mCurRateKind == null) {
            mCurRateKind = RateKind.USD;
        }
    }

    /**
     * Only the first caller's context is kept; later calls ignore their argument.
     */
    public static synchronized RateAndLocalManager GetInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RateAndLocalManager(context);
        }
        return sInstance;
    }

    /**
     * 当前语言; 用户没有选择过时按系统语言(中文为简体中文, 其他为英文)
     */
    public LocalKind getCurLocalKind() {
        return mCurLocalKind;
    }

    /**
     * 选择语言(与当前不同时保存), 并把它应用到context及Application的资源上(之后加载的文字即为该语言).
     * kind为null时使用当前语言. 每个页面启动时也会用当前语言调用一次, 保证页面的资源是所选语言.
     */
    public void SetCurLocalKind(Context context, LocalKind kind) {
        if (kind == null) {
            kind = mCurLocalKind;
        }
        // 只在语言改变时保存; 用户没有选择过时不保存, 继续按系统语言
        if (kind != mCurLocalKind) {
            SPEx.set(LOCAL_KIND_KEY, kind.name());
        }
        mCurLocalKind = kind;
        // The process default Locale changes only when it differs, so the call on every page start
        // leaves it alone.
        if (!kind.locale.equals(Locale.getDefault())) {
            Locale.setDefault(kind.locale);
        }
        if (context != null) {
            applyLocale(context.getResources(), kind.locale);
        }
        applyLocale(mContext.getResources(), kind.locale);
    }

    /**
     * 当前语言的标签, 用于Accept-Language, 如 "en-US"、"zh-CN"
     */
    public String getCurLocalLanguage() {
        return mCurLocalKind.language + "-" + mCurLocalKind.country;
    }

    /**
     * 当前计价货币, 默认USD
     */
    public RateKind getCurRateKind() {
        return mCurRateKind;
    }

    /**
     * 保存计价货币的选择; null不做改变
     */
    public void SetCurRateKind(Context context, RateKind kind) {
        // Unlike SetCurLocalKind, this saves even when the kind is unchanged; context is not used.
        if (kind == null) {
            return;
        }
        mCurRateKind = kind;
        SPEx.set(RATE_KIND_KEY, kind.name());
    }

    /**
     * 按当前语言取字符串资源
     */
    public String getStringById(int resId) {
        // Goes through getLocalContext, so the string follows the chosen language even if the
        // application Resources still hold another locale.
        return getLocalContext().getString(resId);
    }

    /**
     * 在attachBaseContext中使用: 返回应用了用户所选语言的Context(Android 7.0及以上).
     * 用户没有选择过语言、或系统版本较低时返回base本身.
     * 这时Application可能还没有初始化, 所以直接从base读取保存的选择.
     */
    public static Context wrapContext(Context base) {
        if (base == null || Build.VERSION.SDK_INT < 24) {
            return base;
        }
        LocalKind kind;
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(base);
            kind = parseLocalKind(sp.getString(LOCAL_KIND_KEY, ""));
        } catch (Exception e) {
            kind = null;
        }
        if (kind == null) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(kind.locale);
        return base.createConfigurationContext(config);
    }

    private synchronized Context getLocalContext() {
        // Built lazily on first use and again whenever the language changed since the last build,
        // e.g. after SetCurLocalKind from EN_US to ZH_CN.
        if (mLocalContext == null || mLocalContextKind != mCurLocalKind) {
            Configuration config = new Configuration(mContext.getResources().getConfiguration());
            config.setLocale(mCurLocalKind.locale);
            mLocalContext = mContext.createConfigurationContext(config);
            mLocalContextKind = mCurLocalKind;
        }
        return mLocalContext;
    }

    @SuppressWarnings("deprecation")
    private static void applyLocale(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        // Already in this locale: skip the update entirely.
        if (locale.equals(config.locale)) {
            return;
        }
        Configuration newConfig = new Configuration(config);
        newConfig.setLocale(locale);
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
    }

    private static LocalKind parseLocalKind(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        for (LocalKind kind : LocalKind.values()) {
            // Matches name() exactly and case-sensitively, so "zh_cn" is not recognised.
            if (kind.name().equals(value)) {
                return kind;
            }
        }
        return null;
    }

    private static RateKind parseRateKind(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        for (RateKind kind : RateKind.values()) {
            if (kind.name().equals(value)) {
                return kind;
            }
        }
        return null;
    }

    private static LocalKind getSystemLocalKind() {
        Locale locale = Locale.getDefault();
        // Any Chinese language code maps to ZH_CN whatever its country, e.g. zh-TW; everything
        // else, including a null default, falls back to EN_US.
        if (locale != null && "zh".equalsIgnoreCase(locale.getLanguage())) {
            return LocalKind.ZH_CN;
        }
        return LocalKind.EN_US;
    }
}
