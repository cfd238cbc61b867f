/*
 * Wipes app-local data and measures directories. cleanApplicationData runs three steps in turn:
 * empty the internal and external cache directories, delete every database the context lists, and
 * clear every SharedPreferences file through an editor. getCacheSize sums file lengths recursively
 * under a directory and formats the total with a binary unit.
 */
package com.g3.cloud.box.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 清除本应用的本地数据（换用户登录时调用），以及计算缓存大小
 */
public class DataCleanManager {

    /**
     * 清除内部缓存 /data/data/包名/cache 和外部缓存
     */
    private static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable;
        // deleteFilesByDirectory returns early on null.
        deleteFilesByDirectory(context.getExternalCacheDir());
    }

    /**
     * 删除本应用的全部数据库
     */
    private static void cleanDatabases(Context context) {
        for (String name : context.databaseList()) {
            context.deleteDatabase(name);
        }
    }

    /**
     * 清空本应用的全部 SharedPreferences。
     * 经 editor 清空而不是只删文件，已加载到内存的偏好也随之清空。
     */
    private static void cleanSharedPreference(Context context) {
        // The SPUtil file is cleared first by name, so it is emptied even if it has not been
        // written to disk yet; it is cleared again if it also shows up in the directory scan.
        context.getSharedPreferences(SPUtil.FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        // listFiles returns null when the directory does not exist, as when the app has never
        // written preferences.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".xml")) {
                // Strips the extension to get the preference name, so "share_data.xml" becomes
                // "share_data"; the files stay on disk, emptied.
                name = name.substring(0, name.length() - ".xml".length());
                context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
            }
        }
    }

    /**
     * 清除本应用的缓存、数据库、偏好
     */
    public static void cleanApplicationData(Context context) {
        cleanInternalCache(context);
        cleanDatabases(context);
        cleanSharedPreference(context);
    }

    /**
     * 删除目录下的文件和子目录，目录本身保留
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File item : files) {
            // Children are emptied before the delete on the next line, since File.delete fails on
            // a non-empty directory.
            if (item.isDirectory()) {
                deleteFilesByDirectory(item);
            }
            // The boolean result of delete is not checked, so a file that cannot be removed stays
            // without any error.
            item.delete();
        }
    }

    /**
     * 目录的大小，带单位
     */
    public static String getCacheSize(File file) throws Exception {
        return getFormatSize(getFolderSize(file));
    }

    private static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] fileList = file.listFiles();
        // Null for a path that is not a directory or cannot be read, so a plain file passed in
        // counts as 0, not its length.
        if (fileList == null) {
            return 0;
        }
        for (File item : fileList) {
            if (item.isDirectory()) {
                // Recursion adds each subdirectory's total; the sum is in bytes.
                size = size + getFolderSize(item);
            } else {
                size = size + item.length();
            }
        }
        return size;
    }

    /**
     * 格式化大小：B、KB、MB、GB，保留两位小数
     */
    private static String getFormatSize(double size) {
        // Divides by 1024 at each step: 500 gives "500B", 1536 gives 1.5 KB shown as "1.50KB", and
        // exactly 1024 gives "1.00KB" since kiloByte is not below 1.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return (long) size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // setScale(2, ROUND_HALF_UP) fixes two decimals, and toPlainString keeps the result
            // out of exponent notation.
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        // Anything of 1024 GB or more is still shown in GB, for example "2048.00GB".
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
