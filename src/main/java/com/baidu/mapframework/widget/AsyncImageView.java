/*
 * A RelativeLayout that wraps one ImageView, circular or plain depending on a styled boolean, plus
 * an optional centred ProgressBar, and fills that view from a URL or a local path. Every request
 * first passes through onPreLoad, which draws the placeholder and either shows a bitmap already
 * held in the shared memory cache or in this view, or tells the caller to start a load. loadImage
 * or loadLocalImage then starts a BitmapProviderTask, and the task reports back through
 * bitmapReady. mAsyncTask, mImageUrl and mBitmap together track the pending task, its key and the
 * shown image. cancelImageRequest clears all three when a task is pending, and dispatchDraw
 * re-requests the URL if the held bitmap was recycled.
 */
package com.baidu.mapframework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.crashreport.CrashLogger;
import com.baidu.mapframework.common.util.BitmapProviderTask;
import com.baidu.mapframework.util.cache.BitmapCache;
import com.baidu.mapframework.util.cache.ImageCache;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.sapi2.ui.view.CircleImageView;

/**
 * Implements BitmapReadyListener because each task is built with this view as its listener, so
 * finished loads arrive in bitmapReady.
 */
public class AsyncImageView extends RelativeLayout implements BitmapProviderTask.BitmapReadyListener {

    // 扩展属性
    protected String mImageUrl;
    protected Context mContext;
    protected boolean hasImageRes;

    /**
     * setCompressQuality turns any value of zero or less into -1, so only -1 or a positive quality
     * ever reaches the task.
     */
    private int mCompressQuality = -1;

    protected ImageView mImageView;

    /**
     * 所有图片进入内存加载时，都要先检查下缓存中有没有。
     */
    private ImageCache<String, Bitmap> mBitmapCache;
    {
        // Instance initializers run before the constructor body, so the cache is already set when
        // the constructor's setters run.
        mBitmapCache = BitmapCache.getCache();
    }
    
    protected Bitmap mBitmap;
    protected BitmapProviderTask mAsyncTask;
    protected ProgressBar mProgressBar;
    /**
     * These size the decode in both task types and are the LayoutParams size when mLayoutMode is
     * 0; they stay 0 unless both styled dimensions are positive or setWidthHeight is called.
     */
    protected int width, height;
    protected int mPlaceHolderId;
    protected int mPlaceHolderSrcId;//默认地址的图片id
    protected int mErrPlaceHolderId;
    protected String comPressTypeAlign;
    /**
     * setCompressType maps indices of zero or less to "default" and reads this array otherwise, so
     * index 1 picks "middle,middle"; the styled default is 1.
     */
    protected static final String[] compressTypeARR = {"default","middle,middle"};
    /**
     * Indexed by the styled scale type; a negative index falls back to FIT_XY in setScaleType.
     */
    protected static final ImageView.ScaleType[] sScaleTypeArray = {
            ImageView.ScaleType.MATRIX,
            ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP,
            ImageView.ScaleType.CENTER_INSIDE
    };
    protected boolean mIsCircle;
    protected boolean mLoadingFlag;
    protected boolean mIsCompressed;//本地图片是否压缩
    private boolean mScaled;//本地图片是否scale
    protected boolean mIsMemoryCache;//是否开启内存缓存
    protected boolean mIsFileCache;//是否开启本地缓存
    protected boolean mTimeStamp;//是否使用时间戳
    /**
     * WRAP_CONTENT wraps, 0 uses width and height, and any other value fills the parent.
     */
    private int mLayoutMode;//布局模式，LayoutParams模式，-2代表包裹内容

    protected boolean mLoading;

    //图片动画
    protected AnimationSet animationSet;
    protected long animationDuration = 800;
    
    private boolean mShowAlphaAnim = true;
    
    /**
     * While false, requestLayout calls on this view are dropped.
     */
    public boolean enableRequest = true;

    public AsyncImageView(Context context) {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * mImageView must exist before the placeholder and scale setters run, and width, height and
     * mLayoutMode must be read before addImageViewToLayout, because the LayoutParams are built
     * once.
     */
    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        //设置加载动画，默认800ms
        animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(animationDuration);
        animationSet.addAnimation(alphaAnimation);

        TypedArray ta =
                context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView, defStyle, 0);

        // True builds a CircleImageView, false builds a BMImageView; every later setter acts on
        // whichever one is chosen here.
        mIsCircle = ta.getBoolean(5, false);
        if (mIsCircle) {
            mImageView = new CircleImageView(context);
        } else {
            mImageView = new BMImageView(context);
        }

        //****placeholder****//
        mPlaceHolderId = ta.getResourceId(
                13, -1);
        mPlaceHolderSrcId = ta.getResourceId(
                14, -1);
        // The src placeholder is set as the image and mPlaceHolderId as the background, so both
        // can show at once.
        setPlaceHolderSrcImage();

        mErrPlaceHolderId = ta.getResourceId(
                15, -1);

        setPlaceHolderImage(mPlaceHolderId);
        //****placeholder****//

        //****scaleType****//
        int scaleTypeIndex = ta.getInt(
                0, -1);
        setScaleType(scaleTypeIndex);
        //****scaleType****//

        //****compressType****//
        int compressTypeIndex = ta.getInt(
                1, 1);
        setCompressType(compressTypeIndex);
        //****compressType****//
        
        //****compressQuality****//默认为-1为使用压缩接口默认的压缩质量
        mCompressQuality = ta.getInt(8, -1);
        // Passing the value back through the setter normalizes it, for example 0 becomes -1 and 80
        // stays 80.
        setCompressQuality(mCompressQuality);
        //****compressQuality****//

        //****width,height****//
        int imageWidth = ta.getDimensionPixelSize(2, -1);
        int imageHeight = ta.getDimensionPixelSize(3, -1);
        // Both must be positive; one missing dimension leaves width and height at 0.
        if (imageWidth > 0 && imageHeight > 0) {
            setWidthHeight(imageWidth, imageHeight);
        }
        //****width,height****//

        //****compressed****//
        mIsCompressed = ta.getBoolean(4, true);
        //****compressed****//
        
        //****scaled****//
        mScaled = ta.getBoolean(6, true);
        //****scaled****//
                
        //****memoryCache****//
        mIsMemoryCache = ta.getBoolean(10, true);
        //****memoryCache****//

        //****fileCache****//
        mIsFileCache = ta.getBoolean(9, true);
        //****fileCache****//

        //****timeStamp****//
        mTimeStamp = ta.getBoolean(12, false);
        //****timeStamp****//

        //****layoutMode****//
        mLayoutMode = ta.getInt(7, LayoutParams.MATCH_PARENT);
        //****layoutMode****//

        addImageViewToLayout();

        //****loading****//
        mLoading = ta.getBoolean(11, true);
        // Run through the UI-thread helper; when enabled, the bar is added after the image view,
        // so it sits above it, and it starts invisible.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setOnLoading(mLoading);
            }
        });
        //****loading****//

        ta.recycle();
    }

    public ImageView getmImageView() {
        return mImageView;
    }

    public void setmImageView(BMImageView mImageView) {
        this.mImageView = mImageView;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    /**
     * Example: mode 0 with width 100 and height 50 gives 100 by 50 LayoutParams; later size
     * changes do not resize the view that was already added.
     */
    private void addImageViewToLayout() {
        LayoutParams lp = null;
        if (mLayoutMode == LayoutParams.WRAP_CONTENT) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        } else {
            if (mLayoutMode == 0) {
                lp = new LayoutParams(width, height);
            } else {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
        }
        addView(mImageView, lp);
    }

    private void setCompressQuality(int compressQuality) {
        if (compressQuality <= 0) {
            mCompressQuality =  -1;
        } else {
            mCompressQuality = compressQuality;
        }
    }

    /**
     * placeholder
     * 
     * @param placeHolderId
     */
    public void setPlaceHolderImage(int placeHolderId) {
        mPlaceHolderId = placeHolderId;

        if (mPlaceHolderId != -1) {
            Drawable drawable = getResources().getDrawable(mPlaceHolderId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mImageView.setBackground(drawable);
            } else {
                mImageView.setBackgroundResource(mPlaceHolderId);
            }
        }

    }

    /**
     * placeholder
     */
    public void setPlaceHolderSrcImage() {
        if (mPlaceHolderSrcId != -1) {
            mImageView.setImageResource(mPlaceHolderSrcId);
        }
    }


    /**
     * loading
     * 
     * @param loading
     */
    public void setOnLoading(boolean loading) {
        mLoading = loading;
        if (mLoading) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            mProgressBar = new ProgressBar(mContext);
            lp.addRule(CENTER_IN_PARENT, 1);
            mProgressBar.setVisibility(View.INVISIBLE);
            addView(mProgressBar, lp);
            mLoadingFlag = true;
        } else {
            mLoadingFlag = false;
        }
    }

    /**
     * scaleType
     * 
     * @param scaleTypeIndex
     */
    public void setScaleType(int scaleTypeIndex) {
        if (scaleTypeIndex >= 0) {
            mImageView.setScaleType(sScaleTypeArray[scaleTypeIndex]);
        } else {
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * compressType
     * 
     * @param compressTypeIndex
     */
    public void setCompressType(int compressTypeIndex) {
        if (compressTypeIndex <= 0) {
            comPressTypeAlign = "default";
        } else {
            comPressTypeAlign = compressTypeARR[compressTypeIndex];
        }
    }

    /**
     * compressed
     * 
     * @param isCompressed
     */
    public void setCompressed(boolean isCompressed) {
        mIsCompressed = isCompressed;
    }

    /**
     * With no background placeholder, this clears the image unless setImageRes or setSkinDrawable
     * has set hasImageRes.
     */
    protected void setPlaceHolder() {
        if (mPlaceHolderId != -1) {
            Drawable drawable = getResources().getDrawable(mPlaceHolderId);
            if (drawable != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mImageView.setBackground(drawable);
                } else {
                    mImageView.setBackgroundResource(mPlaceHolderId);
                }
            }
        } else {
            if (!hasImageRes) {
                mImageView.setImageBitmap(null);
            }
        }
    }

    /**
     * Returns true when the caller should start a load. With the memory cache off it returns true
     * at once, without drawing a placeholder. An empty url clears the state and returns false. A
     * live cache hit is shown and returns false, as does a miss whose url matches a still-live
     * mBitmap.
     */
    public boolean onPreLoad(String url) {
        //关闭内存缓存则不做缓存处理
        if (!mIsMemoryCache) {
            return true;
        }
        
        if (mPlaceHolderSrcId > 0) {
            setPlaceHolderSrcImage();
        } else {
            setPlaceHolder();
        }
        hideLodingProgressbar();
        if (TextUtils.isEmpty(url)) {
            mBitmap = null;
            mImageUrl = null;
            cancelImageRequest();
        } else {
            final Bitmap bitmap = mBitmapCache.get(url);
            if (bitmap == null || bitmap.isRecycled()) {
                //如果当前bmp不为空，而且内存缓存中没有，就把当前bmp设置给imageview
                if (mBitmap == null || !url.equals(mImageUrl) || mBitmap.isRecycled()) {
                    return true;
                } else {
                    mImageView.setImageBitmap(mBitmap);
                    return false;
                }
            } else {
                mImageView.setImageBitmap(bitmap);
                // Must come before the two assignments below, because cancelling a pending task
                // nulls mBitmap and mImageUrl.
                cancelImageRequest();
                mBitmap = bitmap;
                mImageUrl = url;
            }
        }

        return false;
    }
    
    /**
     * 查看地址url图片是否使用
     * @return true表示使用，false表示没有使用；url为空时取消对此图片的加载任务并清空当前图片
     */
    public boolean imgUsing(String url) {
        if (TextUtils.isEmpty(url)) {
            mBitmap = null;
            mImageUrl = null;
            cancelImageRequest();
            return false;
        } else {
            final Bitmap bitmap = mBitmapCache.get(url);
            if (bitmap == null || bitmap.isRecycled()) {
                //如果当前bmp不为空，而且内存缓存中没有，就认为当前bmp仍在使用
                if (mBitmap == null || !url.equals(mImageUrl) || mBitmap.isRecycled()) {
                    return false;
                }
            } else {
                cancelImageRequest();
                mBitmap = bitmap;
                mImageUrl = url;
                return true;
            }
        }

        // Reached only on a cache miss where mBitmap is live and matches url.
        return true;
    }

    /**
     * 读取本地图片
     * @param uri
     */
    public void setLocalImageUrl(String uri) {
        if (mImageView != null) {
            // The local path goes through the same memory-cache check as remote URLs before any
            // file load starts.
            if (onPreLoad(uri)) {
                loadLocalImage(uri);
            }
        }
    }

    /**
     * The "local" task gets only width and height, none of the compression or cache flags that
     * loadImage passes.
     */
    public void loadLocalImage(String uri) {
        cancelImageRequest();
        showLoadingProgressbar();
        mAsyncTask = new BitmapProviderTask(this, width, height, "local");
        try {
            mAsyncTask.execute(uri);
            // Set after execute because cancelImageRequest nulls it; bitmapReady treats a null
            // mImageUrl as a failure. If execute throws, the exception is swallowed and the url
            // stays null.
            mImageUrl = uri;
        } catch (Exception e) {

        }
    }

    public void setImageUrl(String url) {
        if (mImageView != null) {
            if (onPreLoad(url)) {
                loadImage(url);
            }
        }
    }

    /**
     * Sets the background rather than the image, so the placeholder logic can replace it later.
     */
    public void setImage(int resId) {
        if (mImageView != null) {
            mImageView.setBackgroundResource(resId);
        }
    }

    /**
     * Setting hasImageRes keeps setPlaceHolder from clearing this image when there is no
     * background placeholder.
     */
    public void setImageRes(int resId) {
        if (mImageView != null) {
            hasImageRes = true;
            mImageView.setImageResource(resId);
        }
    }
    
    /**
     * Affects only tasks started afterwards; the LayoutParams already added do not change.
     */
    public void setWidthHeight(int nWidth, int nHeight) {
        width = nWidth;
        height = nHeight;
    }

    /**
     * Does nothing when no task is pending, so mImageUrl and mBitmap then keep their values;
     * otherwise it calls removeDataListioner before cancelling.
     */
    public void cancelImageRequest() {
        if (mAsyncTask != null) {
            mAsyncTask.removeDataListioner();
            mAsyncTask.cancel(true);
            mAsyncTask = null;
            mImageUrl = null;
            mBitmap = null;
        }
    }

    protected void loadImage(String url) {
        cancelImageRequest();
        showLoadingProgressbar();
        // Every caching and compression setting is copied onto the new task, so changes made later
        // do not reach a running load.
        mAsyncTask = new BitmapProviderTask(this, width, height);
        mAsyncTask.setCompressed(mIsCompressed);
        mAsyncTask.setFileCache(mIsFileCache);
        mAsyncTask.setScaled(mScaled);
        mAsyncTask.setTimeStamp(mTimeStamp);
        mAsyncTask.setMemoryCache(mIsMemoryCache);
        mAsyncTask.setCompressedType(comPressTypeAlign);
        mAsyncTask.setCompressedQuality(mCompressQuality);
        try {
            mAsyncTask.execute(url);
            mImageUrl = url;
        } catch (Exception e) {

        }
    }

    protected void showLoadingProgressbar() {
        if (mLoadingFlag && mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLodingProgressbar() {
        if (mLoadingFlag && mProgressBar != null) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null or recycled bitmap, or a null mImageUrl because the request was cancelled, counts as
     * a failure: the placeholder is restored, and a positive error id then replaces the image.
     */
    @Override
    public void bitmapReady(Bitmap bitmap) {
        hideLodingProgressbar();
        if (bitmap == null || mImageUrl == null || bitmap.isRecycled()) {
            mBitmap = null;
            mImageUrl = null;
            if (mPlaceHolderSrcId > 0) {
                setPlaceHolderSrcImage();
            } else {
                setPlaceHolder();
            }
            if (mErrPlaceHolderId > 0) {
                mImageView.setImageResource(mErrPlaceHolderId);
            }
        } else {
            mBitmap = bitmap;
            mImageView.setImageBitmap(mBitmap);

            // On success the image fades in over animationDuration, 800 ms, unless
            // setShowAlphaAnim(false) was called.
            if (animationSet != null && mShowAlphaAnim) {
                mImageView.startAnimation(animationSet);
            }
        }
    }
    
    public void setImageResNull(){
        mImageView.setImageBitmap(null);
    }
    
    public void setShowAlphaAnim(boolean show) {
        mShowAlphaAnim = show;
    }
    
    @Override
    public void requestLayout() {
        if (enableRequest) {
            super.requestLayout();
        }
    }

    /**
     * If the held bitmap was recycled while its url is known, it is dropped and setImageUrl runs
     * again, so the next draw shows a reloaded or cached copy. Exceptions are logged and
     * swallowed, which skips the draw for that frame.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            if (mBitmap != null && mBitmap.isRecycled() && !TextUtils.isEmpty(mImageUrl)) {
                mBitmap = null;
                setImageUrl(mImageUrl);
            }
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            LogUtil2.log("AsyncImageView", "dispatchDraw Exception " + e.getMessage());
            CrashLogger.logException(e);
        }
    }
    
    /**
     * Clearing the background removes any placeholder behind the skin drawable, and hasImageRes
     * keeps setPlaceHolder from clearing it.
     */
    public void setSkinDrawable(Drawable drawable) {
        if (mImageView != null) {
            hasImageRes = true;
            mImageView.setBackgroundDrawable(null);
            mImageView.setImageDrawable(drawable);
        }
    }
    
    /**
     * extractAlpha keeps only the alpha channel, and drawing it with a coloured Paint fills the
     * shape with mColor. The result is a silhouette the same size as the input, which must not be
     * null.
     */
    public static Bitmap getAlphaBitmap( Bitmap mBitmap , int mColor ){
        Bitmap mAlphaBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);  
        Canvas mCanvas = new Canvas(mAlphaBitmap);  
        Paint mPaint = new Paint();  
        mPaint.setColor(mColor);  
        Bitmap alphaBitmap = mBitmap.extractAlpha();  
        mCanvas.drawBitmap(alphaBitmap, 0, 0, mPaint);  
        return mAlphaBitmap;  
    }
}
