/*
 * Computes MD5 digests and returns them as hex text. The two encode overloads format each digest
 * byte with String.format and return lowercase hex. getFileMD5 reads the file in 1 KB chunks and
 * builds uppercase hex through byteArrayToHex and DIGITS. Failures come back as return values, not
 * exceptions: encode(String) gives "", while encode(File) and getFileMD5 give null.
 */
package io.bhex.baselib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class MD5Utils {
    /**
     * Private constructor; the class is used only through its static methods.
     */
    private MD5Utils() {
    }
    public static String encode(String input){
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // UTF-8 bytes keep the digest the same whatever the platform charset is; a null input
            // throws here and ends in the catch, which returns "".
            md5.update(input.getBytes("UTF-8"));
            byte [] md = md5.digest();
            StringBuilder sb = new StringBuilder();
            for (byte temp : md) {
                // %02X treats a negative byte as unsigned and pads to two digits, so -1 becomes
                // "FF" and 10 becomes "0A" before lowercasing.
                sb.append(String.format("%02X", temp));
            }
            return sb.toString().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String encode(File file) {

        try {
            MessageDigest md5er = MessageDigest.getInstance("MD5");
            FileInputStream fileInputStream = new FileInputStream(file);
            DigestInputStream digestInputStream = new DigestInputStream(fileInputStream,md5er);
            byte[] buffer = new byte[1024 * 4];
            // The empty loop only drains the stream; each read passes its bytes through the
            // wrapped digest.
            while (digestInputStream.read(buffer) > -1) {
            }
            MessageDigest md = digestInputStream.getMessageDigest();
            digestInputStream.close();
            byte [] md5 = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte temp : md5) {
                sb.append(String.format("%02X", temp));
            }
            return sb.toString().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 计算一个文件的 md5 值
     *
     * @param file 文件
     * @return 大写十六进制的 md5 值，失败时为 null
     */
    public static String getFileMD5(File file) {

        // A null path, a missing file or a directory returns null before any digest work.
        if (null == file || !file.isFile()) {
            return null;
        }

        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // 读取文件
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                // Only len bytes are fed, since the final read usually fills just part of the
                // buffer.
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            DebugLog.e(e);
            return null;
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugLog.e(e);
                }
            }
        }

        // Reached only when reading succeeded, after finally has closed the stream.
        return byteArrayToHex(digest.digest());

    }

    /**
     * 把字节数组转化成十六进制字符输出
     *
     * @param data 字节数组
     * @return 十六进制字符串
     */
    private static String byteArrayToHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0, j = 0; i < data.length; i++) {
            // 每个字节的高四位和低四位各转成一个十六进制字符
            out[j++] = DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS[0x0F & data[i]];
        }
        return new String(out);
    }

    private static final char[] DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                    'A', 'B', 'C', 'D', 'E', 'F'};

}
