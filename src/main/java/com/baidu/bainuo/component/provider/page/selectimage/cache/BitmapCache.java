/*
 * Keeps decoded bitmaps in memory under string keys, shared through one lazily created instance.
 * The constructor sizes an LRU cache from the process memory class, and BitmapLruCache weighs each
 * entry in kilobytes, so the budget and the entry sizes use the same unit.
 */
package com.baidu.bainuo.component.provider.page.selectimage.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.baidu.bainuo.component.environment.AppEnvironment;

/**
 * Memory cache for bitmaps, sized from the device's memory class.
 */
public class BitmapCache {
  private LruCache cache;
  private static BitmapCache instance;

  public BitmapCache() {
    final int denominator = 8;
    ActivityManager am = (ActivityManager) AppEnvironment.getApplicationContext().getSystemService
        (Context
        .ACTIVITY_SERVICE);
    int maxMemory = am != null ? am.getMemoryClass() : 0;
    // Without an ActivityManager, or with a memory class of 0, the budget falls back to 4, which
    // becomes 4096 kilobytes.
    if (maxMemory == 0) {
      maxMemory = 4;
    } else {
      // One eighth of the heap class, e.g. 64 MB gives 8, passed on as 8 * 1024 = 8192 kilobytes.
      maxMemory /= denominator;
    }

    cache = new BitmapLruCache(this, maxMemory * 1024);
  }

  public static BitmapCache getInstance() {
    if (instance == null) {
      synchronized (BitmapCache.class) {
        // Checked again under the class lock so that two threads passing the first check together
        // create only one cache.
        if (instance == null) {
          instance = new BitmapCache();
        }
      }
    }
    return instance;
  }

  public final void put(String key, Bitmap bitmap) {
    cache.put(key, bitmap);
  }

  public final Bitmap get(String path) {
    return (Bitmap) cache.get(path);
  }

  public final void clear() {
    cache.evictAll();
  }


}
