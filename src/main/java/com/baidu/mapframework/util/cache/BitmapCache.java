/*
 * Supplies one process-wide, string-keyed LRU cache of bitmaps, capped at 8 MiB of pixel bytes and
 * built lazily on first access to the holder class.
 */
package com.baidu.mapframework.util.cache;

import android.graphics.Bitmap;

public class BitmapCache {

    private static final int MAX_SIZE = 8 * 1024 * 1024;

    private static class CacheHolder {
        public static final ImageCache<String, Bitmap> INSTANCE = new BitmapLruCache<String>(
                MAX_SIZE);
    }

    public static ImageCache<String, Bitmap> getCache() {
        return CacheHolder.INSTANCE;
    }

    public static void clear() {
        ((BitmapLruCache<String>) CacheHolder.INSTANCE).clear();
    }
}
