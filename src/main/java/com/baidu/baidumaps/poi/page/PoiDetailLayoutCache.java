/*
 * Warms and clears the AsyncViewInflater cache for five POI detail layouts. preloadLayouts queues
 * an asynchronous inflate for each id in LAYOUT_IDS. The getters request the matching layout from
 * the same inflater, and releaseLayouts removes the cached view for each id.
 */
package com.baidu.baidumaps.poi.page;

import android.content.Context;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.app.AsyncViewInflater;
import com.baidu.baidumaps.poi.widget.NoRequestRelativeLayout;

public class PoiDetailLayoutCache {

    /**
     * Shared by preloadLayouts and releaseLayouts. A layout fetched by a getter but missing here
     * is neither preloaded nor released.
     */
    private static final int[] LAYOUT_IDS = {
            R.layout.poidetail_map,
            R.layout.poi_detail_content,
            R.layout.poi_detail_second_card,
            R.layout.poi_first_title,
            R.layout.poi_detail_second_title,
    };

    public void preloadLayouts(Context context) {
        for (int layoutId : LAYOUT_IDS) {
            AsyncViewInflater.getInstance().inflateAsync(context, layoutId);
        }
    }

    public void releaseLayouts() {
        for (int layoutId : LAYOUT_IDS) {
            AsyncViewInflater.getInstance().removeCachedView(layoutId);
        }
    }

    /**
     * The root of poidetail_map must be a NoRequestRelativeLayout, or this cast throws
     * ClassCastException.
     */
    public NoRequestRelativeLayout getMapLayout(Context context) {
        return (NoRequestRelativeLayout) AsyncViewInflater.getInstance()
                .inflate(context, R.layout.poidetail_map);
    }

    public View getContentLayout(Context context) {
        return AsyncViewInflater.getInstance()
                .inflate(context, R.layout.poi_detail_content);
    }

    public View getSecondCardLayout(Context context) {
        return AsyncViewInflater.getInstance()
                .inflate(context, R.layout.poi_detail_second_card);
    }

    public View getFirstTitleLayout(Context context) {
        return AsyncViewInflater.getInstance()
                .inflate(context, R.layout.poi_first_title);
    }

    public View getSecondTitleLayout(Context context) {
        return AsyncViewInflater.getInstance()
                .inflate(context, R.layout.poi_detail_second_title);
    }
}
