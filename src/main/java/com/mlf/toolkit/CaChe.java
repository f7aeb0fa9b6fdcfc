package com.mlf.toolkit;

import android.content.Context;

import java.io.File;

/**
 * Size and clearing of the app's cache.
 */
public class CaChe {

    /* 缓存大小（字节） */
    public static String getTotalCacheSize(Context context) {
        return String.valueOf(size(context.getCacheDir()));
    }

    public static void clearAllCache(Context context) {
        delete(context.getCacheDir());
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    /* 删除目录下的所有内容，保留目录本身 */
    private static void delete(File dir) {
        File[] children = dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
            children[i].delete();
        }
    }
}
