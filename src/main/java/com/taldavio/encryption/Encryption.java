/*
 * Loads the native library "taldavio-lib" when the class is initialized and declares three native
 * String methods. The three static getters each return the result of JniLib1542801658.cL, called
 * with a different index and cast to String.
 */
package com.taldavio.encryption;

import com.bangcle.andJni.JniLib1542801658;

public class Encryption {
    /**
     * 声明native函数
     */
    public static native String taldavioKey();
    public static native String key();
    public static native String hex();
    static {
        //加载库文件
        System.loadLibrary("taldavio-lib");
    }

    public static String getKey() {
        // The cast throws ClassCastException if cL returns something other than a String.
        return (String) JniLib1542801658.cL(2);
    }

    public static String getHex() {
        return (String) JniLib1542801658.cL(1);
    }

    public static String getTaldaVioKey() {
        return (String) JniLib1542801658.cL(0);
    }
}
