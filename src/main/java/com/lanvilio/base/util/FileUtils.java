/*
 * Deletes a file or a whole directory tree, children first.
 */
package com.lanvilio.base.util;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtils {
    /**
     * 删除文件，目录连同其中内容一起删除
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles gives null for a plain file, so recursion stops there; the children's results
        // are ignored and only the top delete is returned.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
