/*
 * Placeholder frame that displays a light map. It stacks a loading view and a cache ImageView, and
 * adds the shared MapTextureView while it is being rendered. Attach and detach events are reported
 * to LightMapManager, which decides when to render here. The renderer then calls showMapView, and
 * later showCacheMap or showLoading, to switch between the three states.
 */
package com.baidu.baidumaps.common.lightmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.map.MapTextureView;
import com.baidu.platform.comapi.util.LogUtil2;

/**
 *  轻量级MapView，相比MapTextureView，它承载为一个ImageView
 *  <br/> 由LightMapManager管理，显示设置数据进行绘制
 */
public class LightMapView extends FrameLayout {

    private static final String TAG = LightMapView.class.getName();

    private View loadingView;
    private ImageView cacheImageView;

    public LightMapView(Context context) {
        super(context);
        initViews();
    }

    public LightMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LightMapView(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LogUtil2.log(TAG, "init");
        // Loading starts visible and the cache image hidden, so a new view shows loading until a
        // render publishes.
        loadingView = inflate(getContext(), R.layout.lightmap_default_loading, null);
        loadingView.setVisibility(VISIBLE);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        cacheImageView = new ImageView(getContext());
        cacheImageView.setVisibility(GONE);
        addView(cacheImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 视图atach到window后回调
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching marks this view's entry ready, so queued data for it can start rendering.
        LightMapManager.getInstance().updateAttachState(this, true);
    }

    /**
     * 视图从window detach后回调
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching while this view is being rendered makes the manager abort the job and move on.
        LightMapManager.getInstance().updateAttachState(this, false);
    }

    /**
     * 添加MapTextureView用于渲染，同时隐藏loading图层和缓存图层
     */
    public void showMapView(MapTextureView mapTextureView) {
        LogUtil2.log(TAG, "showMapView");
        // The texture view is shared by all light map views, and Android allows a view only one
        // parent. That is why showLoading and showCacheMap remove it before another view adds it.
        addView(mapTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView.setVisibility(GONE);
        cacheImageView.setVisibility(GONE);
    }

    /**
     *  移除当前MapTextureView，显示loading图层
     */
    public void showLoading(MapTextureView mapTextureView) {
        LogUtil2.log(TAG, "showLoading");
        removeView(mapTextureView);
        loadingView.setVisibility(VISIBLE);
        cacheImageView.setVisibility(GONE);
    }

    /**
     * 移除当前MapTextureView，将渲染后的bitmap置于ImageView中显示
     */
    public void showCacheMap(MapTextureView mapTextureView, Bitmap bitmap) {
        LogUtil2.log(TAG, "showCacheMap");
        removeView(mapTextureView);
        // A mutable copy is shown because the shared view goes on to draw other jobs. The copy
        // keeps this view's image.
        cacheImageView.setImageBitmap(bitmap.copy(bitmap.getConfig(), true));
        loadingView.setVisibility(GONE);
        cacheImageView.setVisibility(VISIBLE);
    }
}
