/*
 * Shows one icon inside a horizontal LinearLayout, taking its bitmap from a memory cache when it
 * can and otherwise fetching it in the background with BitmapProviderTask. setImageUrl first calls
 * loadImage, which says whether a fetch is still needed, and only then loadImageAsync starts a
 * task that reports back through bitmapReady. imageUrl is the state these share: it is set when a
 * cached bitmap is shown or a task starts, and bitmapReady applies a bitmap only while it is
 * non-null. Every bitmap shown is resized to 17 dp high with its aspect ratio kept.
 */
package com.baidu.baidumaps.poi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.mapframework.common.util.BitmapProviderTask;
import com.baidu.mapframework.util.cache.BitmapCache;
import com.baidu.mapframework.util.cache.ImageCache;
import com.baidu.mapframework.widget.BMImageView;

public class AyncIconView extends LinearLayout implements
        BitmapProviderTask.BitmapReadyListener {
    protected String imageUrl;
    protected BitmapProviderTask bitmapTask = null;
    protected boolean imageResSet;
    protected BMImageView imageView;
    protected Context context;
    protected boolean memoryCacheEnabled;
    protected int imageWidth;
    protected int imageHeight;


    /**
     * Cache from BitmapCache.getCache, which loadImage searches using the URL string as the key.
     */
    private ImageCache<String, Bitmap> bitmapCache = BitmapCache.getCache();


    public AyncIconView(Context context) {
        this(context, null);
    }

    public AyncIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so memory caching starts enabled and imageView exists, centered
     * with a 3-pixel left margin, before any load method runs.
     */
    public AyncIconView(Context context,
                        AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        memoryCacheEnabled = true;
        imageView = new BMImageView(context);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int leftmargin = 3;
        lp1.setMargins(leftmargin, 0, 0, 0);
        lp1.gravity = Gravity.CENTER;
        addView(imageView, lp1);
    }

    /**
     * Returns true when the caller still has to fetch url. With the memory cache on, a null url
     * clears imageUrl and returns false, and a cached bitmap that is not recycled is shown at once
     * and returns false; a miss or a recycled bitmap returns true. With the cache off nothing is
     * looked up and the result is true.
     */
    public boolean loadImage(String url) {
        boolean needQuery = true;
        if (memoryCacheEnabled) {
            if (url == null) {
                this.imageUrl = null;
                needQuery = false;
            } else {
                final Bitmap bitmap = bitmapCache.get(url);
                if (bitmap != null && !bitmap.isRecycled()) {
                    imageUrl = url;
                    imageView.setImageBitmap(bitmap);
                    scaleImageToHeight(bitmap);
                    needQuery = false;
                }
            }
        }
        return needQuery;
    }

    /**
     * Sets imageView to 17 dp high and scales the width by the same factor; if dipToPx gives 34, a
     * 40x20 bitmap gets factor 1.7 and width 68. When the factor is exactly 1 the current layout
     * params are kept.
     */
    public void scaleImageToHeight(Bitmap bitmap) {
        if (imageView != null && bitmap != null) {
            int newHeight = DisplayUtil.dipToPx(17, context);
            int oldwidth = bitmap.getWidth();
            int oldHeight = bitmap.getHeight();
            float scaleHeight = ((float) newHeight) / oldHeight;
            int newwidth = (int) (oldwidth * scaleHeight);
            if (scaleHeight != 1) {
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(newwidth, newHeight);
                int leftmargin = 3;
                lp1.setMargins(leftmargin, 0, 0, 0);
                lp1.gravity = Gravity.CENTER;
                imageView.setLayoutParams(lp1);
            }
        }
    }

    public void setImageUrl(String url) {
        if (loadImage(url))
            loadImageAsync(url);
    }

    public void setImageRes(int resId) {
        if (imageView != null) {
            imageResSet = true;
            imageView.setImageResource(resId);
        }
    }

    protected void loadImageAsync(String url) {
        // Each call makes a new task. imageWidth and imageHeight are passed as they are, which is
        // 0 unless something assigns them.
        bitmapTask = new BitmapProviderTask(this, imageWidth, imageHeight);
        bitmapTask.setCompressed(false);
        bitmapTask.setFileCache(true);
        bitmapTask.setScaled(false);
        bitmapTask.setMemoryCache(memoryCacheEnabled);
        try {
            bitmapTask.execute(url);
            // Set only after execute returns without throwing, so a failed start leaves the
            // previous imageUrl.
            imageUrl = url;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows and rescales the bitmap only when it is non-null, not recycled and imageUrl is still
     * set; in every other case it clears imageUrl.
     */
    @Override
    public void bitmapReady(Bitmap bitmap) {
        if (bitmap != null && imageUrl != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
            scaleImageToHeight(bitmap);
        } else
            imageUrl = null;
    }
}
