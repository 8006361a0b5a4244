/*
 * File-system helpers that measure a directory tree recursively, format a byte count as kb, mb or
 * gb, delete a directory's contents with or without the directory itself, and build a file path
 * inside a directory created on demand.
 */
package com.renrovio.zbqt.utils;

import android.text.TextUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 获取文件夹大小（字节）
     */
    public static long getFolderSize(File file) {
        long size = 0;
        // A null or missing path counts as zero bytes.
        if (file == null || !file.exists()) {
            return size;
        }
        if (file.isFile()) {
            return file.length();
        }
        File[] files = file.listFiles();
        // listFiles returns null when the directory cannot be read, and such a directory then adds
        // nothing.
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * 文件大小格式化，如 0kb、12.5kb、3.2mb
     */
    public static String FormetFileSize(long size) {
        // Locale.US keeps the decimal point a dot, and the pattern drops trailing zeros. So 1536
        // bytes gives 1.5kb, 0 gives 0kb and 5242880 gives 5mb.
        DecimalFormat df = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
        double kb = size / 1024.0;
        if (kb < 1024) {
            return df.format(kb) + "kb";
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return df.format(mb) + "mb";
        }
        return df.format(mb / 1024.0) + "gb";
    }

    /**
     * 删除文件夹下的文件
     *
     * @param filePath       文件夹路径
     * @param deleteThisPath 是否连文件夹本身一起删除
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Child folders are always removed along with their contents, whatever
                    // deleteThisPath says. The flag only decides the top folder.
                    deleteFolderFile(f.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    /**
     * 获取指定目录下的文件，目录不存在时创建
     *
     * @param name 文件名
     * @param dir  目录
     */
    public static File getExpectFile(String name, String dir) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // Only the directory chain is created; the returned file itself is not.
            folder.mkdirs();
        }
        return new File(folder, name);
    }
}
