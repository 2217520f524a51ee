/*
 * LruCache subclass whose sizeOf reports each bitmap's memory in kilobytes, matching the kilobyte
 * budget that BitmapCache passes in.
 */
package com.baidu.bainuo.component.provider.page.selectimage.cache;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

/**
 * LRU cache that measures bitmap entries in kilobytes.
 */
final class BitmapLruCache extends LruCache {
  final BitmapCache own;

  BitmapLruCache(BitmapCache own, int size) {
    super(size);
    this.own = own;
  }


  @Override
  protected final int sizeOf(Object key, Object value) {
    String k = (String) key;
    Bitmap b = (Bitmap) value;
    // Uses the byte count each API level offers, then divides by 1024 and rounds down, so a
    // 5000-byte bitmap counts as 4; a null value falls back to the default size.
    return b != null ? (Build.VERSION.SDK_INT >= 19 ? b.getAllocationByteCount() : (Build.VERSION.SDK_INT >= 12 ? b
        .getByteCount() : b
        .getRowBytes() * b.getHeight())) / 1024 : super.sizeOf(k, b);

  }
}
