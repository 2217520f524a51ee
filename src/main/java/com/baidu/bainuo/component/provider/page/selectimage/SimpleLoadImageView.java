/*
 * ImageView that loads a local image file off the main thread with a LoadImageTask.
 * decodeSampledFile downsamples the file to about screen size and fixes its rotation through
 * BitmapUtils, and onPostExecute sets the bitmap and informs the LoadCallback. Each loadImage call
 * cancels the view's previous task. With keepRatio true, the shared BitmapCache is checked first
 * and filled afterwards, and the task runs on an eight-thread pool on newer API levels; otherwise
 * it uses the default AsyncTask executor.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.ImageView;

import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.provider.page.selectimage.cache.BitmapCache;
import com.baidu.tuan.core.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleLoadImageView extends ImageView {
    public interface LoadCallback {
        void onLoadResult(boolean success);
    }

    /**
     * The pool is static, so every instance shares these eight threads.
     */
    private static ExecutorService threadPool = Executors.newFixedThreadPool(8);
    /**
     * Held weakly so the view does not keep a finished task alive; if the task has been collected,
     * there is nothing to cancel.
     */
    private WeakReference loadTask;
    public LoadCallback listener;
    public int maxHeight;
    public int maxWidth;
    public int placeholderRes;

    public SimpleLoadImageView(Context context) {
        this(context, null);
    }

    public SimpleLoadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleLoadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected int getLoadingDrawable() {
        return AppEnvironment.getResourceId("component_album_bg_icon_default", "drawable");
    }

    protected int getFailDrawable() {
        return AppEnvironment.getResourceId("component_album_bg_icon_default", "drawable");
    }

    protected int getDefaultDrawable() {
        return AppEnvironment.getResourceId("component_album_bg_icon_default", "drawable");
    }

    public void setPlaceHolder(int holder) {
        this.setScaleType(ImageView.ScaleType.FIT_XY);
        super.setImageResource(holder);
    }

    public void loadImage(String path, boolean keepRatio, LoadCallback cb) {
        // The callback is replaced even when path is empty, in which case nothing loads and the
        // callback is never called.
        listener = cb;

        if (!TextUtils.isEmpty(path)) {
            if (loadTask != null) {
                LoadImageTask t = (LoadImageTask) loadTask.get();

                if (t != null) {
                    t.cancel(true);
                }
            }

            if (keepRatio) {
                // A cache hit sets the bitmap and reports success at once, with no task; a miss
                // shows the default drawable until decoding ends.
                Bitmap rs = BitmapCache.getInstance().get(path);

                if (rs != null) {
                    setImageBitmap(rs);
                    if (listener != null) {
                        listener.onLoadResult(true);
                    }
                    return;
                }

                setPlaceHolder(AppEnvironment.getResourceId("component_album_bg_icon_default", "drawable"));
            }

            LoadImageTask task = new LoadImageTask(path, keepRatio);

            loadTask = new WeakReference(task);

            if (keepRatio) {
                // On API 11 and below, execute is used; above it, the shared pool lets several
                // thumbnails decode at the same time.
                if (Build.VERSION.SDK_INT <= 11) {
                    task.execute();
                } else {
                    task.executeOnExecutor(threadPool);
                }
            } else {
                task.execute();
            }
        }
    }

    protected Bitmap decodeSampledFile(String path) {
        Bitmap result = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            // getContext() must be an Activity because its display size bounds the decode;
            // otherwise the cast fails, the exception is caught below and null is returned.
            Activity act = (Activity) getContext();
            Display disPlay = act.getWindowManager().getDefaultDisplay();
            int maxHeigth = disPlay.getHeight();
            int maxWidth = disPlay.getWidth();
            // Example: a file 3000 high and 4000 wide on a 1920 by 1080 display gives 3000/1920 +
            // 4000/1080 = 1 + 3 = 4, halved to 2; a file smaller than the screen gives 0, which is
            // raised to 1. BitmapFactory rounds the sample size down to a power of two.
            int inSample = options.outHeight / maxHeigth + options.outWidth / maxWidth;

            inSample = inSample / 2;
            if (inSample <= 0) {
                inSample = 1;
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = inSample;
            // RGB_565 uses two bytes per pixel instead of four, and dithering softens the banding
            // this causes.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;

            Bitmap decoded = BitmapFactory.decodeFile(path, options);
            result = BitmapUtils.rotateBitmap(decoded, path);
        } catch (OutOfMemoryError e) {
            System.gc();
            Log.e("comp_image", "oooooops~~~, out of memory", e);
        } catch (Exception e) {
            // decoding failed, no bitmap is returned
        }
        return result;
    }

    final class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
        private boolean cache;
        private Context context;
        private String path;

        public LoadImageTask(String path, boolean cache) {
            this.path = path;
            this.cache = cache;
        }

        @Override
        protected final void onPreExecute() {
            this.context = SimpleLoadImageView.this.getContext();
        }

        @Override
        protected final Bitmap doInBackground(Void ... params) {
            if (isCancelled()) {
                return null;
            }
            return decodeSampledFile(path);
        }

        @Override
        protected final void onPostExecute(Bitmap rs) {
            if (isCancelled()) {
                return;
            }
            boolean success = false;

            if (rs != null) {
                setImageBitmap(rs);

                success = true;

                // Only keepRatio loads are cached, keyed by path, which matches the lookup in
                // loadImage.
                if (cache) {
                    BitmapCache.getInstance().put(path, rs);
                }
            }

            if (listener != null) {
                listener.onLoadResult(success);
            }
        }
    }
}
