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

    public static String convertDateToString(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }
}
