package com.baidu.mapframework.api2;

import android.graphics.Bitmap;

/**
 * A memory cache of pictures by URL for components.
 */
public interface ImageCache {
    Bitmap getBitmap(String url);

    void putBitmap(String url, Bitmap bitmap);
}
