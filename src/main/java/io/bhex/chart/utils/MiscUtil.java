/*
 * Rounds half-up through a BigDecimal built from Float.toString, so rounding follows the float's
 * shortest decimal text rather than its binary value; both public methods share round.
 */
package io.bhex.chart.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 图表的数字格式
 */
public class MiscUtil {

    /** 四舍五入到 digits 位小数的文本, 如 (1.005f, 2) -> "1.01" */
    public static String roundFormat(float value, int digits) {
        return round(value, digits).toPlainString();
    }

    public static float roundFormatFloat(float value, int digits) {
        return round(value, digits).floatValue();
    }

    private static BigDecimal round(float value, int digits) {
        // NaN and infinities become 0 because BigDecimal cannot hold them, and negative digits are
        // clamped to 0.
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            value = 0;
        }
        return new BigDecimal(Float.toString(value)).setScale(Math.max(digits, 0), RoundingMode.HALF_UP);
    }
}
