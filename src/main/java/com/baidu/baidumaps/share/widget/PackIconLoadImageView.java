/*
 * A RelativeLayout that wraps a BMImageView, plus a ProgressBar when a spinner resource is set,
 * and shows either a given drawable or the icon of a ResolveInfo. loadIcon cancels any pending
 * load, clears the image and looks up the shared BitmapCache under a key built from the
 * ResolveInfo. On a miss it starts an IconLoadTask with this view as its listener, and
 * onIconLoaded caches and displays the bitmap it returns. loadStartTime doubles as a live-load
 * marker: cancelLoad resets it to zero so that a late result is ignored.
 */
package com.baidu.baidumaps.share.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.mapframework.util.cache.BitmapCache;
import com.baidu.mapframework.widget.BMImageView;

public class PackIconLoadImageView extends RelativeLayout implements IconLoadTask.IconLoadListener {

    protected BMImageView imageView;
    protected ProgressBar progressBar;
    protected IconLoadTask loadTask;
    private boolean loading = false;
    /**
     * Only read in initViews, which the constructor runs while this is still 0, so no ProgressBar
     * is added and the spinner methods only change the loading flag.
     */
    private int spinnerResId = 0;
    private String iconCacheKey = null;
    /**
     * Nonzero only between startLoad and the next cancelLoad; onIconLoaded acts only while it is
     * nonzero.
     */
    private long loadStartTime = 0l;
    private Context context;

    public PackIconLoadImageView(Context context) {
        this(context, null);
    }

    public PackIconLoadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackIconLoadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        removeAllViews();
        imageView = new BMImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView, lp);

        if (spinnerResId != 0) {
            LayoutParams lp1 = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            progressBar = new ProgressBar(context);
            progressBar.setIndeterminateDrawable(getResources().getDrawable(spinnerResId));
            lp1.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
            if (loading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }

            addView(progressBar, lp1);
        }
    }

    public void loadIcon(ResolveInfo resolveInfo, PackageManager pkgManager) {
        this.cancelLoad();
        // Clearing first keeps a recycled view from showing the previous item's icon, including
        // when resolveInfo or pkgManager is null and nothing is loaded.
        imageView.setImageResource(0);
        if (resolveInfo != null && pkgManager != null) {
            iconCacheKey = buildCacheKey(resolveInfo);
            Bitmap bitmap = BitmapCache.getCache().get(iconCacheKey);
            // A recycled cached bitmap cannot be drawn, so it is treated as a miss and loaded
            // again.
            if (bitmap == null || bitmap.isRecycled()) {
                startLoad(resolveInfo, pkgManager);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    private String buildCacheKey(ResolveInfo resolveInfo) {
        // The key depends only on the ResolveInfo's hashCode, so a cache hit needs an object with
        // the same hash as the one loaded earlier.
        String iconCacheKey = "load_icon:" + resolveInfo.hashCode();
        return iconCacheKey;
    }

    public void setImage(Drawable drawable) {
        this.cancelLoad();
        imageView.setImageDrawable(drawable);
    }

    public void cancelLoad() {
        loadStartTime = 0l;
        hideSpinner();
        if (loadTask != null) {
            // The listener is detached before cancelling, so even a task whose result is still
            // delivered cannot update this view.
            loadTask.clearListener();
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    protected void startLoad(ResolveInfo resolveInfo, PackageManager pkgManager) {
        this.showSpinner();
        // Set after showSpinner so that onIconLoaded, when it runs for this task, sees a nonzero
        // start time.
        loadStartTime = System.currentTimeMillis();
        loadTask = new IconLoadTask(resolveInfo, pkgManager, this);
        try {
            loadTask.execute(new Void[0]);
        } catch (Exception e) {
        }
    }

    protected void showSpinner() {
        loading = true;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideSpinner() {
        loading = false;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onIconLoaded(Drawable drawable) {
        if (loadStartTime != 0l) {
            hideSpinner();
            if (drawable != null) {
                // Only BitmapDrawable results go into the cache, since it holds bitmaps; other
                // drawables are shown but loaded again next time.
                if (!TextUtils.isEmpty(iconCacheKey) && drawable instanceof BitmapDrawable) {
                    BitmapCache.getCache().put(iconCacheKey, ((BitmapDrawable) drawable).getBitmap());
                }
                if (imageView != null) {
                    imageView.setImageDrawable(drawable);
                }
            } else if (imageView != null) {
                // A null drawable leaves the image empty.
                imageView.setImageResource(0);
            }
        }
    }
}
