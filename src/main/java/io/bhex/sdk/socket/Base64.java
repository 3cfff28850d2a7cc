/*
 * Thin wrapper over android.util.Base64.decode that turns its IllegalArgumentException for bad
 * input into a checked IOException; the one-argument form uses the DEFAULT flags.
 */
package io.bhex.sdk.socket;

import java.io.IOException;

/**
 * Base64 解码(服务端返回的二维码图片等)
 */
public class Base64 {

    public static byte[] decode(String s) throws IOException {
        return decode(s, android.util.Base64.DEFAULT);
    }

    /**
     * @param options android.util.Base64 的标志
     * @throws IOException 不是合法的 Base64 时
     */
    public static byte[] decode(String s, int options) throws IOException {
        try {
            return android.util.Base64.decode(s, options);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
