/*
 * Formats epoch milliseconds with SimpleDateFormat in the device's default locale and time zone.
 * Every call builds a new formatter, so no formatter instance is shared between threads.
 */
package io.bhex.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化(设备时区)
 */
public class DateUtils {

    public static final String myyyyMMddhhmmBuyNoticeFormat = "yyyy-MM-dd HH:mm";

    /**
     * 毫秒时间按format格式化, 如 "HH:mm yyyy/MM/dd"
     */
    public static String getSimpleTimeFormat(long millis, String format) {
        return convertDateToString(new Date(millis), format);
    }

    /**
     * 毫秒时间, 如 "2019-01-02 15:04:05"
     */
    public static String getSimpleTimeFormat(long millis) {
        return getSimpleTimeFormat(millis, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 文本形式的毫秒时间按format格式化; 不是数字时为空串
     */
    public static String getSimpleTimeFormatS(String millis, String format) {
        try {
            // trim accepts padded input such as " 1000 ". A null millis throws
            // NullPointerException, which the catch turns into an empty string.
            return getSimpleTimeFormat(Long.parseLong(millis.trim()), format);
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }

    public static String convertDateToString(Date date, String format) {
        // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException, and this
        // method does not catch it.
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }
}
