// Stand-in for the image loader of the outside cloud SDK. It decodes images this machine holds
// (file://, content:// and android.resource:// URIs) or the stand-in server serves (http://) on a
// worker thread and keeps them in a memory cache.
package com.baidu.cloudsdk.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    private static final int DEFAULT_CACHE_BYTES = 4 * 1024 * 1024;

    private static ImageLoader instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LruCache<String, Bitmap> cache = newCache(DEFAULT_CACHE_BYTES);

    public static synchronized void init() {
        if (instance == null) {
            instance = new ImageLoader();
        }
    }

    /** The same as init. */
    public static void prepare() {
        init();
    }

    public static synchronized ImageLoader getInstance() {
        init();
        return instance;
    }

    /** The memory cache holds up to this many bytes of bitmaps. */
    public synchronized void setCacheSize(int bytes) {
        cache = newCache(bytes);
    }

    public void setMaxCacheSize(int bytes) {
        setCacheSize(bytes);
    }

    public void load(Context context, Uri uri, ImageLoadListener.ImageCallback callback) {
        loadImage(context, uri, callback);
    }

    public void loadImage(Context context, final Uri uri, final ImageLoadListener.ImageCallback callback) {
        final Context appContext = context == null ? null : context.getApplicationContext();
        final String key = String.valueOf(uri);
        Bitmap cached;
        synchronized (this) {
            cached = cache.get(key);
        }
        if (cached != null && !cached.isRecycled()) {
            deliver(callback, cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = decode(appContext, uri);
                if (bitmap != null) {
                    synchronized (ImageLoader.this) {
                        cache.put(key, bitmap);
                    }
                }
                deliver(callback, bitmap);
            }
        });
    }

    private void deliver(final ImageLoadListener.ImageCallback callback, final Bitmap bitmap) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(bitmap);
            }
        });
    }

    private static Bitmap decode(Context context, Uri uri) {
        if (context == null || uri == null || uri.getScheme() == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (!"file".equals(scheme) && !"content".equals(scheme) && !"android.resource".equals(scheme) && !"http".equals(scheme)) {
            return null;
        }
        InputStream in = null;
        try {
            in = "file".equals(scheme) ? new FileInputStream(uri.getPath()) : "http".equals(scheme) ? new java.net.URL(uri.toString()).openStream()
                    : context.getContentResolver().openInputStream(uri);
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignored
                }
            }
        }
    }

    private static LruCache<String, Bitmap> newCache(int bytes) {
        return new LruCache<String, Bitmap>(Math.max(1, bytes)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }
}
