/*
 * Argument check that throws IllegalArgumentException with the given message when the condition is
 * false.
 */
package io.bhex.baselib.utils;

/**
 * 参数检查: 条件不成立时抛出带说明的异常
 */
public class Assert {

    public static void judge(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
