/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize adds
 * the recursive byte sizes of both and formats the total, while clearAllCache removes everything
 * inside both but keeps the directories themselves.
 */
package cyxf.com.hdktstudent.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存大小与清除(内部缓存和外部缓存目录)
 */
public class CacheCleanUtil {

    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir can be null when external storage is unavailable; getFolderSize
        // counts that as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    //删除目录下的所有内容, 保留目录本身
    private static void deleteDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Children are deleted first because File.delete fails on a directory that is not
                // empty.
                deleteDir(file);
                file.delete();
            }
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    private static String getFormatSize(long size) {
        // Examples: 1023 gives "1023B", 1536 gives "1.50KB" and 3145728 gives "3.00MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format("%.2fKB", size / 1024.0);
        }
        return String.format("%.2fMB", size / 1024.0 / 1024.0);
    }
}
