/*
 * Checks whether a path names an existing regular file; a directory returns false.
 */
package io.bhex.app.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileTools {

    /** path 是否为一个存在的文件 */
    public static boolean fileIsExists(String path) {
        return path != null && new File(path).isFile();
    }
}
