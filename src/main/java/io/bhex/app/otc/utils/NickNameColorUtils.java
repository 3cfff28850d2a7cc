/*
 * Picks a chat avatar background from a fixed ten-color palette by index modulo ten; for example,
 * index 27 gives entry 7.
 */
package io.bhex.app.otc.utils;

/**
 * 聊天头像的背景色: 按账户id末位取十种颜色之一
 */
public class NickNameColorUtils {

    private static final int[] COLORS = {0xff3375e0, 0xff20a464, 0xffe0523d, 0xfff0a020, 0xff8a5cd6,
            0xff1ca0b5, 0xffd6489a, 0xff6b8e23, 0xff8b5a2b, 0xff5b6b80};

    public static int getNickNameBgColor(int index) {
        return COLORS[Math.abs(index) % COLORS.length];
    }
}
