/*
 * Wraps the support-library LruCache so that each bitmap is weighed by its pixel bytes rather than
 * counted as one entry, which makes maxSize a byte budget; once the total passes it, the least
 * recently used bitmaps are evicted.
 */
package com.baidu.mapframework.util.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapLruCache<K> implements ImageCache<K, Bitmap> {

    private int maxSize;

    private LruCache<K, Bitmap> cache;

    public BitmapLruCache(int maxSize) {
        if (maxSize <= 0)
            throw new IllegalArgumentException("maxSize must be greater than 0!");

        this.maxSize = maxSize;
        cache = new SizedLruCache<K>(maxSize);
    }

    @Override
    public Bitmap put(K key, Bitmap value) {
        // A null key or value is dropped and reports no previous value, because LruCache.put
        // rejects nulls.
        if (key != null && value != null)
            return cache.put(key, value);

        return null;
    }

    @Override
    public Bitmap get(K key) {
        return cache.get(key);
    }

    @Override
    public int maxSize() {
        return maxSize;
    }

    @Override
    public Bitmap remove(K key) {
        return cache.remove(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized boolean contains(Object key) {
        // This works through get, so a contains check also marks the entry as recently used.
        return cache.get((K) key) != null;
    }

    public synchronized void clear() {
        cache.evictAll();
    }

    private static class SizedLruCache<K> extends LruCache<K, Bitmap> {

        public SizedLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(K key, Bitmap value) {
            return sizeOfBitmap(key, value);
        }

        protected int sizeOfBitmap(K key, Bitmap value) {
            // The weight is bytes per row times the number of rows; a 100 by 50 ARGB_8888 bitmap
            // has 400-byte rows and weighs 20,000.
            return value.getRowBytes() * value.getHeight();
        }
    }
}
