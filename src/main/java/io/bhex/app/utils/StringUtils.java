/*
 * One static helper that removes every regex \s match from a string.
 */
package io.bhex.app.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 去掉所有空白字符(空格、制表符、回车、换行). null返回空串.
     * 例: " Xiaomi Mi 9\n" -> "XiaomiMi9"
     */
    public static String replaceSpace(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("\\s", "");
    }
}
