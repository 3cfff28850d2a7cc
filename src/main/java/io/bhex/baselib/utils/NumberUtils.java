/*
 * Formats and computes decimal numbers for display, mostly through BigDecimal. Doubles and floats
 * are first turned into their shortest decimal text with String.valueOf or Double.toString, so
 * BigDecimal works on 0.1 rather than its binary expansion. The roundFormat family differs in
 * rounding mode (half up, up or down) and in output form: toString can give exponent notation,
 * toPlainString never does. Most methods swallow errors and return "" or 0. The arithmetic helpers
 * return double, and calNumerCount, calNumerName and roundingString read digit positions straight
 * from the text.
 */
package io.bhex.baselib.utils;

import android.content.Context;
import android.text.TextUtils;

import io.bhex.baselib.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberUtils {

    //默认除法运算精度
    private static final int DEF_DIV_SCALE = 10;

    /**
     * Builds the pattern "#0." plus count zeros, so count 3 gives "#0.000" and 1.5 formats as
     * "1.500"; DecimalFormat rounds half-even and uses the default locale's symbols.
     */
    public static String decimalPlacesToStr(double decimalPlaces,int count ){
        Assert.judge(count > 0, "有效位数需要>0");
        StringBuilder formatStr = new StringBuilder("#0.");
        for (int i = 0; i < count; i++) {
            formatStr.append("0");
        }
        DecimalFormat decimalFormat = new DecimalFormat(formatStr.toString());
        return  decimalFormat.format(decimalPlaces);
    }

    /**
     * @param decimalPlaces  精度
     * @param value      原数据
     * @return 截断到指定小数位后的值
     */
    public static float decimalPlaces(double value, int decimalPlaces) {
        // Scales by 10^decimalPlaces, casts to int to cut toward zero, then scales back: 3.14159
        // with 2 places gives 314.159, then 314, then 3.14f.
        int input = (int) Math.pow(10, decimalPlaces);
        double mValue = input * value;
        return ((int) mValue) / ((float) input);
    }

    public static double convert(double d){
        // Math.rint rounds to the nearest whole number with ties to even, and the tenths rounding
        // then leaves that number as is: 2.5 gives 2.0 and 3.7 gives 4.0.
        d = Math.rint(d);
        return Math.round(d*10)/10.0;
    }

    public static String roundFormat(double val,int count,int upmode){
        String vali = "";
        try {
            // upmode is a BigDecimal rounding constant; an unknown value, or ROUND_UNNECESSARY
            // when digits would be lost, throws, and the method returns "". toString may use
            // exponent form: 1.0E-7 at count 7 prints "1E-7".
            vali = new BigDecimal(String.valueOf(val)).setScale(count,upmode).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return vali;
    }

    public static String roundFormat(double val, int count) {
        // Unlike the other double overloads, this one lets exceptions propagate, such as
        // NumberFormatException for NaN, and it prints with toPlainString.
        return roundNum(val, count).toPlainString();
    }

    private static BigDecimal roundNum(double val, int count) {
        // String.valueOf keeps the decimal text of val, so 2.675 rounds half up to 2.68 at count
        // 2, where new BigDecimal(2.675) would give 2.67.
        BigDecimal b1 = new BigDecimal(String.valueOf(val));
        BigDecimal b2 = b1.setScale(count,BigDecimal.ROUND_HALF_UP);
        return b2;
    }

    public static String roundFormatS(double val, int count) {
        float temp = roundNum(val, count).floatValue();
        // The value passes through float before printing with an explicit sign: 1.234 at count 2
        // gives "+1.23", -0.5 at count 1 gives "-0.5", and an exact zero prints "0".
        return Float.compare(temp, 0f) == 0 ? "0" : String.format("%1$+." + count + "f", temp);
    }

    public static String roundFormatUpMode(double val,int count) {
        String vali = "";
        try {
            // Same as the three-argument form with ROUND_HALF_UP fixed; failures return "".
            vali = new BigDecimal(String.valueOf(val)).setScale(count, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vali;
    }

    public static String roundFormat(float val,int count) {
        String vali = "";
        try {
            // String.valueOf on the float keeps its short text, so 0.1f becomes 0.1 rather than
            // the widened double 0.10000000149011612.
            vali = new BigDecimal(String.valueOf(val)).setScale(count,BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return vali;
    }

    public static String roundFormat2(double val, int count) {
        String tempStr = "";
        // Values below 10000, negatives included, are shown plain. 123456 at count 2 becomes
        // 12.3456, then "12.35万"; 250000000 becomes "2.50亿".
        if (val < 10000) {
            tempStr = tempStr + roundFormat(val, count);
        } else if (val >= 10000 && val < 100000000) {
            tempStr = roundFormat(val / 10000, count) + "万";
        } else {
            tempStr = roundFormat(val / 100000000, count) + "亿";
        }
        return tempStr;
    }

    public static String roundFormat(String val,int count){
        String value = "";
        try {
            // Null or empty text gives "", and text BigDecimal cannot parse also ends as ""
            // through the catch.
            if (val == null || val.equals(""))
                return "";
            BigDecimal big =  new BigDecimal(val);
            value = big.setScale(count,BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 保留count位小数，远离零方向进位
     *
     * @param val
     * @return
     */
    public static String roundFormatUp(String val, int count) {
        String value = "";
        try {
            if (val == null || val.equals(""))
                return "";
            BigDecimal big =  new BigDecimal(val);
            // "1.231" at count 2 gives "1.24", and "-1.231" gives "-1.24".
            value = big.setScale(count,BigDecimal.ROUND_UP).toPlainString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 保留count位小数，多余部分截断
     *
     * @param val
     * @return
     */
    public static String roundFormatDown(String val, int count) {
        String value = "";
        try {
            if (val == null || val.equals(""))
                return "";
            BigDecimal big =  new BigDecimal(val);
            // "1.239" at count 2 gives "1.23", and "-1.239" gives "-1.23".
            value = big.setScale(count,BigDecimal.ROUND_DOWN).toPlainString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 保留count位小数，多余部分截断
     *
     * @param val
     * @return
     */
    public static String roundFormatDown(Double val, int count) {
        String value = "";
        try {
            // A null Double becomes the text "null", which fails to parse in the String overload
            // and yields "".
            value = roundFormatDown(String.valueOf(val), count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String roundFormatDown(Float val, int count) {
        String value = "";
        try {
            value = roundFormatDown(String.valueOf(val), count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String roundFormatUp(String val, float step, int count) {
        String value = "";
        try {
            if (val == null || val.equals(""))
                return "";
            // Snaps val down to a whole multiple of step, then cuts to count places: "1.37" with
            // step 0.05 gives 27.4, then 27, then 1.35. A zero step, or a quotient with no
            // terminating decimal such as "1" over 0.3, makes divide throw, and the result is "".
            value = new BigDecimal(val).divide(new BigDecimal(String.valueOf(step)))
                    .setScale(0, BigDecimal.ROUND_DOWN)
                    .multiply(new BigDecimal(String.valueOf(step)))
                    .setScale(count, BigDecimal.ROUND_DOWN).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 截位
     *
     * @param big
     * @param count
     * @return
     */
    public static String roundFormat(BigDecimal big, int count) {
        String value = "";
        try {
            // Cuts toward zero and prints with toString; a null big lands in the catch and gives
            // "".
            value = big.setScale(count, BigDecimal.ROUND_DOWN).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    public static String getPercentFormat(double symbolPercent) {
        // The input is taken as already a percentage: 0.5 prints "0.50%", and 12.3 prints
        // "12.30%".
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(symbolPercent)+"%";
    }

    public static double add(double val1, double val2) {
        try {
            // Double.toString makes the sum exact in decimal, so 0.1 + 0.2 returns 0.3 rather than
            // 0.30000000000000004; NaN or infinite inputs cannot be parsed and return 0.
            BigDecimal b1 = new BigDecimal(Double.toString(val1));
            BigDecimal b2 = new BigDecimal(Double.toString(val2));
            return b1.add(b2).doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }

    public static double sub(double val1, double val2) {
        try {
            BigDecimal b1 = new BigDecimal(Double.toString(val1));
            BigDecimal b2 = new BigDecimal(Double.toString(val2));
            return b1.subtract(b2).doubleValue();
        } catch (Exception e) {
            return 0;
        }

    }

    public static double add(String val1, String val2) {
        try {
            // Null or non-numeric text throws inside the try and returns 0.
            BigDecimal b1 = new BigDecimal(val1);
            BigDecimal b2 = new BigDecimal(val2);
            return b1.add(b2).doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }

    public static double sub(String val1, String val2) {
        try {
            BigDecimal b1 = new BigDecimal(val1);
            BigDecimal b2 = new BigDecimal(val2);
            return b1.subtract(b2).doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }
    /**
     * 提供（相对）精确的乘法运算。
     * @param val1 被乘数
     * @param val2 乘数
     * @return 两个参数的积
     */
    public static double mul(double val1, double val2) {
        try {
            BigDecimal b1 = new BigDecimal(Double.toString(val1));
            BigDecimal b2 = new BigDecimal(Double.toString(val2));
            // 1.1 * 3 gives 3.3 here, where plain double multiplication gives 3.3000000000000003.
            return b1.multiply(b2).doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }

    public static double mul(String val1, String val2) {
        try {
            // Null or empty text on either side gives 0 without parsing.
            if (!TextUtils.isEmpty(val1) && !TextUtils.isEmpty(val2)) {
                BigDecimal b1 = new BigDecimal(val1);
                BigDecimal b2 = new BigDecimal(val2);
                return b1.multiply(b2).doubleValue();
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     * @param val1 除数
     * @param val2 被除数
     * @return 两个参数的商
     */
    public static double div(double val1, double val2) {
        // Divides val2 by val1, rounding half up to 10 places.
        return div(val1, val2, DEF_DIV_SCALE);
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param val1    除数
     * @param val2     被除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double div(double val1, double val2, int scale) {
        try {
            if (scale < 0) {
                throw new IllegalArgumentException("The scale must be a positive integer or zero");
            }
            BigDecimal b1 = new BigDecimal(Double.toString(val1));
            BigDecimal b2 = new BigDecimal(Double.toString(val2));
            // The quotient is val2 / val1: div(4, 10, 2) gives 2.50, so 2.5. A zero val1 or a
            // negative scale throws inside the try and returns 0.
            return b2.divide(b1, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            return 0;
        }

    }

    public static double div(String val1, String val2) {
        try {
            if (!TextUtils.isEmpty(val1) && !TextUtils.isEmpty(val2)) {
                // Null or empty text gives 0; the three-argument overload handles the rest, also
                // as val2 / val1.
                return div(val1, val2, DEF_DIV_SCALE);
            } else
                return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public static double div(String val1, String val2, int count) {
        try {
            if (!TextUtils.isEmpty(val1) && !TextUtils.isEmpty(val2)) {
                if (count < 0) {
                    throw new IllegalArgumentException("The scale must be a positive integer or zero");
                }
                BigDecimal b1 = new BigDecimal(val1);
                BigDecimal b2 = new BigDecimal(val2);
                // div("3", "1", 4) gives 1 / 3 rounded half up to 0.3333.
                return b2.divide(b1, count, BigDecimal.ROUND_HALF_UP).doubleValue();
            } else
                return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 提供精确的小数位四舍五入处理。
     * @param v  需要四舍五入的数字
     * @param scale  小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static double round(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Dividing by one at the given scale acts as a half-up setScale: round(2.345, 2) gives
        // 2.35. Unlike div, a negative scale throws out of this method.
        BigDecimal b = new BigDecimal(Double.toString(v));
        BigDecimal one = new BigDecimal("1");
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Measures from the first '1' to the decimal point, or to the end: "0.001" has the point at 1
     * and the '1' at 4, so -3, and the method returns 3. When the '1' comes before the point, as
     * in "100", or the text has no '1', the result is 0.
     */
    public static int calNumerCount(Context context, String num) {
        int count = 0;
        String dot = ".";
        String one = "1";
        String zero = "0";
        int oneStartIndex = 0;
        if (!TextUtils.isEmpty(num) && num.contains(one)) {
            int dotStartIndex = num.length();
            if (num.contains(dot))
                dotStartIndex = num.indexOf(dot);
            oneStartIndex = num.indexOf(one);
            int addCount = dotStartIndex - oneStartIndex;
            if (addCount > 0) {
                String temp = String.valueOf(1);
                while (addCount > 0) {
                    temp = temp + zero;
                    addCount--;
                }

            } else if (addCount < 0) {
                return Math.abs(addCount);
            }
        }
        return count;
    }

    public static String calNumerName(Context context, String num) {
        String dot = ".";
        String one = "1";
        String zero = "0";
        int oneStartIndex = 0;
        if (!TextUtils.isEmpty(num) && num.contains(one)) {
            int dotStartIndex = num.length();
            if (num.contains(dot))
                dotStartIndex = num.indexOf(dot);
            oneStartIndex = num.indexOf(one);
            int addCount = dotStartIndex - oneStartIndex;
            // A whole-number step such as "100" returns a '1' followed by addCount - 1 zeros, so "100"
            // gives "100". Fractional steps are shown through the resource string with the count
            // of places.
            if (addCount > 0) {
                String temp = String.valueOf(1);
                while (addCount > 1) {
                    temp = temp + zero;
                    addCount--;
                }
                return temp;
            } else if (addCount < 0) {
                // "0.01" gives -2 here, so the resource string is filled with "2"; text without a
                // '1' falls through to the same string filled with "0".
                return context.getResources().getString(R.string.string_number_zero, "" + Math.abs(addCount));
            }
        }
        return context.getResources().getString(R.string.string_number_zero, "0");
    }

    // 大于count的部分截断，小于count的部分补0
    public static String roundingString(String num, int count) {
        // Null or empty input is returned as is.
        if(TextUtils.isEmpty(num)) {
            return num;
        }

        String result = num;
        if (result.contains(".")) {
            // Counts digits after the first dot; "1.2345" gives 4. "1.2" at count 3 is padded to
            // "1.200", "1.2345" at count 2 is cut to "1.23" without rounding, and at count 0 the
            // dot is dropped, so "1.5" gives "1".
            int currentDecimalCount = result.length() - result.indexOf(".") - 1;
            if (currentDecimalCount < count) {
                for (int i = 0; i < count - currentDecimalCount; i++) {
                    result = result + "0";
                }
            } else if (count > 0) {
                result = result.substring(0, result.indexOf(".") + 1 + count);
            } else {
                result = result.substring(0, result.indexOf("."));
            }
        } else {
            // A whole number gets a dot only when decimals are asked for: "5" at count 2 gives
            // "5.00", and at count 0 it stays "5".
            if(count > 0) {
                result += ".";
            }
            for (int i = 0; i < count; i++) {
                result = result + "0";
            }
        }
        return result;
    }

    /**
     * 去掉小数末尾多余的0, 只剩整数时也去掉小数点: "1.2300" -> "1.23", "5.00" -> "5"
     */
    public static String subZeroAndDot(String num) {
        // The dot must follow at least one character, so a string starting with "." is returned
        // unchanged.
        if (num != null && num.indexOf(".") > 0) {
            num = num.replaceAll("0+$", "");
            num = num.replaceAll("[.]$", "");
        }
        return num;
    }
}
