package com.baidu.baidumaps.track.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.mapframework.common.mapview.SimpleMapLayout;

/**
 * Map controls layer of the track recording page (zoom, location, scale). It is the plain map
 * layout plus release, which the page calls when it leaves so the page's map listener and any
 * open popup go away with it.
 */
public class TrackMapLayout extends SimpleMapLayout {

    public TrackMapLayout(Context context) {
        super(context);
    }

    public TrackMapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackMapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Drops the map listener set by the page and closes an open popup. */
    public void release() {
        dismissPopupWindow();
        removeMapViewListener(getMapViewListener());
    }
}
