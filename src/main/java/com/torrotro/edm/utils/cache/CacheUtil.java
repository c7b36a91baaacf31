package com.torrotro.edm.utils.cache;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Locale;

/**
 * Sizes and clearing of the app's caches.
 */
public class CacheUtil {
    private final Context context;

    public CacheUtil(Context context) {
        this.context = context;
    }

    /** Bytes in file, or in all files under it when it is a folder; 0 for null or missing. */
    public long getFileSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /** For example 0 gives "0.00KB" and 1572864 gives "1.50MB". */
    public String formatSize(long size) {
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024.0));
    }

    /** Empties the app's cache folder and the picture caches. */
    public void clear() {
        delete(context.getCacheDir());
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    private void delete(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            delete(child);
            child.delete();
        }
    }
}
