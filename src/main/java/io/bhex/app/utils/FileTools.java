package io.bhex.app.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件工具
 */
public class FileTools {

    /** path是已存在的文件 */
    public static boolean fileIsExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
