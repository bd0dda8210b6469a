/*
 * Reports whether a path names an existing file or directory; a null or empty path gives false.
 */
package com.example.ecrbtb.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * 路径对应的文件是否存在
     */
    public static boolean isFileExist(String path) {
        return !StringUtils.isEmpty(path) && new File(path).exists();
    }
}
