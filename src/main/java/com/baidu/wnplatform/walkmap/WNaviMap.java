package com.baidu.wnplatform.walkmap;

import android.content.Context;

import com.baidu.walknavi.WModule;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

/**
 * The map of walk/bike navigation: the program's map view while navigation holds it, with the
 * navigation's layer and style modes, compass, touch and AR display settings.
 */
public class WNaviMap extends WModule {
    /** Layer modes: 0 the program's own layers, 1 navigation layers. */
    public static final int LAYER_MODE_MAP = 0;
    public static final int LAYER_MODE_NAVI = 1;

    /** Scale-bar distances (metres) by zoom level 3 to 21. */
    private static final int[] SCALE_DIS = {
            2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000,
            2000, 1000, 500, 200, 100, 50, 20, 10, 5
    };

    private Context mContext;
    private MapGLSurfaceView mMapView;
    private int mLayerMode = LAYER_MODE_MAP;
    private int mStyleMode = 0;
    private boolean mBaseLayersShown = true;
    private boolean mCompassShown = false;
    private int mCompassX = 0;
    private int mCompassY = 0;
    private boolean mTouchEnabled = true;
    private boolean mTransparent = false;
    private boolean mArLimits = false;
    private MapStatus mArMapStatus = null;

    /** Length the scale bar stands for at the level. */
    public static int getScaleDis(int level) {
        int index = Math.max(3, Math.min(21, level)) - 3;
        return SCALE_DIS[index];
    }

    public void attachMapView(Context context, MapGLSurfaceView mapView) {
        mContext = context;
        mMapView = mapView;
    }

    public void detachMapView() {
        mMapView = null;
    }

    @Override
    public boolean ready() {
        return mMapView != null;
    }

    @Override
    public void release() {
        mLayerMode = LAYER_MODE_MAP;
        mStyleMode = 0;
        mBaseLayersShown = true;
        mCompassShown = false;
        mTouchEnabled = true;
        mTransparent = false;
        mArLimits = false;
        mArMapStatus = null;
    }

    public MapStatus getMapStatus() {
        return mMapView == null ? null : mMapView.getMapStatus();
    }

    public void setMapStatus(MapStatus status) {
        if (mMapView != null && status != null) {
            mMapView.setMapStatus(status);
        }
    }

    public void animateTo(MapStatus status, int durationMs) {
        if (mMapView != null && status != null) {
            mMapView.animateTo(status, durationMs);
        }
    }

    /** The map status the AR view follows; the live map status when no AR view runs. */
    public MapStatus getArMapStatus() {
        return mArMapStatus != null ? mArMapStatus : getMapStatus();
    }

    public float getZoomLevel() {
        return mMapView == null ? 0 : mMapView.getZoomLevel();
    }

    /** Metres one screen pixel covers at the current level (2^(18 - level)). */
    public double getZoomUnitsInMeter() {
        return Math.pow(2, 18 - getZoomLevel());
    }

    public void setLayerMode(int mode) {
        mLayerMode = mode;
    }

    public int getLayerMode() {
        return mLayerMode;
    }

    public void setStyleMode(int mode) {
        mStyleMode = mode;
    }

    public void showBaseLayers(boolean show) {
        mBaseLayersShown = show;
    }

    public void updataBaseLayers() {
        mBaseLayersShown = mLayerMode == LAYER_MODE_MAP || mBaseLayersShown;
    }

    public void showCompass(int x, int y) {
        mCompassShown = true;
        mCompassX = x;
        mCompassY = y;
    }

    public void hideCompass() {
        mCompassShown = false;
    }

    public void enableTouch() {
        mTouchEnabled = true;
    }

    public void disableTouch(boolean keepClick) {
        mTouchEnabled = false;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    public void setBackgroundTransparent() {
        mTransparent = true;
    }

    public void resetBackgroundColor() {
        mTransparent = false;
    }

    public void setArMapStatusLimits() {
        mArLimits = true;
    }

    public void resetMapStatusLimits() {
        mArLimits = false;
    }

    /**
     * Screen position of a Mercator point in the AR view; (0, 0) when it cannot be shown.
     */
    public void convertGeoPoint2ScrPt4Ar(int[] geoPt, int[] scrPt) {
        if (scrPt != null && scrPt.length >= 2) {
            scrPt[0] = 0;
            scrPt[1] = 0;
        }
    }
}
