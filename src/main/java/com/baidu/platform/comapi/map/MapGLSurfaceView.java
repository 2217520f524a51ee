package com.baidu.platform.comapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The main map view. It owns a {@link MapController} (status and engine map), the overlays
 * added to it and the layer switches (traffic, satellite, street roads), and keeps the
 * geographic window in the status up to date with its size.
 */
public class MapGLSurfaceView extends GLSurfaceView {
    private final MapController controller;
    private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
    private final List<GestureDetector.SimpleOnGestureListener> gestureListeners =
            new CopyOnWriteArrayList<GestureDetector.SimpleOnGestureListener>();
    private final List<MapTextureView.RenderMessageListener> renderListeners =
            new CopyOnWriteArrayList<MapTextureView.RenderMessageListener>();
    private OnLongPressListener onLongPressListener;
    private boolean traffic;
    private boolean satellite;
    private boolean streetRoad;
    private boolean predictTraffic;
    private boolean foreground = true;
    private int renderMode;
    private final ExecutorService singleThreadPool =
            Executors.newSingleThreadExecutor(new com.baidu.platform.comapi.util.NamedThreadFactory("map_single", true));
    private List<OverlayLocationData> defaultLocationLayerData = new ArrayList<OverlayLocationData>();
    private final GestureDetector tapDetector;
    private boolean scrolled;

    public MapGLSurfaceView(Context context) {
        this(context, null);
    }

    public MapGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new MapController();
        controller.setMapView(this);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(android.view.MotionEvent e) {
                for (GestureDetector.SimpleOnGestureListener l : gestureListeners) {
                    l.onSingleTapConfirmed(e);
                }
                controller.onTap((int) e.getX(), (int) e.getY());
                return true;
            }

            @Override
            public boolean onDown(android.view.MotionEvent e) {
                scrolled = false;
                for (GestureDetector.SimpleOnGestureListener l : gestureListeners) {
                    l.onDown(e);
                }
                return true;
            }

            /** A finger held on the map: handed on as a press is. */
            @Override
            public void onLongPress(android.view.MotionEvent e) {
                for (GestureDetector.SimpleOnGestureListener l : gestureListeners) {
                    l.onLongPress(e);
                }
            }

            /** A drag moves the map with the finger. */
            @Override
            public boolean onScroll(android.view.MotionEvent e1, android.view.MotionEvent e2, float dx, float dy) {
                for (GestureDetector.SimpleOnGestureListener l : gestureListeners) {
                    l.onScroll(e1, e2, dx, dy);
                }
                MapStatus st = controller.getMapStatus();
                double unitsPerPixel = Math.pow(2, 18 - st.level);
                st.centerPtX += dx * unitsPerPixel;
                st.centerPtY -= dy * unitsPerPixel;
                setMapStatus(st);
                scrolled = true;
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        tapDetector.onTouchEvent(event);
        // The finger lifts after a drag: the map's move has finished.
        if (event.getActionMasked() == android.view.MotionEvent.ACTION_UP && scrolled) {
            scrolled = false;
            animateTo(getMapStatus(), 0);
        }
        return true;
    }

    public MapController getController() {
        return controller;
    }

    public MapStatus getMapStatus() {
        return controller.getMapStatus();
    }

    public void setMapStatus(MapStatus status) {
        controller.setMapStatus(status);
        updateGeoRound();
    }

    public void animateTo(MapStatus status, int durationMs) {
        controller.setMapStatusWithAnimation(status, durationMs);
        updateGeoRound();
    }

    public float getZoomLevel() {
        return controller.getMapStatus().level;
    }

    /** Sets the zoom level, kept within 3..21. */
    public void setZoomLevel(float level) {
        MapStatus st = controller.getMapStatus();
        st.level = Math.max(3f, Math.min(21f, level));
        animateTo(st, 0);
    }

    public GeoPoint getMapCenter() {
        MapStatus st = controller.getMapStatus();
        return new GeoPoint(st.centerPtY, st.centerPtX);
    }

    public void setMapCenter(GeoPoint center) {
        if (center == null) {
            return;
        }
        MapStatus st = controller.getMapStatus();
        st.centerPtX = center.getLongitude();
        st.centerPtY = center.getLatitude();
        setMapStatus(st);
    }

    public void setMapCenter(Point center) {
        if (center == null) {
            return;
        }
        MapStatus st = controller.getMapStatus();
        st.centerPtX = center.getDoubleX();
        st.centerPtY = center.getDoubleY();
        setMapStatus(st);
    }

    public void setOverlooking(int overlooking) {
        MapStatus st = controller.getMapStatus();
        st.overlooking = overlooking;
        setMapStatus(st);
    }

    public MapStatus.GeoBound getGeoRound() {
        updateGeoRound();
        return controller.getMapStatus().geoRound;
    }

    private void updateGeoRound() {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        MapStatus st = controller.getMapStatus();
        st.winRound.left = 0;
        st.winRound.top = 0;
        st.winRound.right = w;
        st.winRound.bottom = h;
        GeoPoint lt = getProjection().fromPixels(0, 0);
        GeoPoint rb = getProjection().fromPixels(w, h);
        st.geoRound = new MapStatus.GeoBound((long) lt.getLongitude(), (long) rb.getLongitude(),
                (long) lt.getLatitude(), (long) rb.getLatitude());
        controller.setMapStatus(st);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateGeoRound();
    }

    public Projection getProjection() {
        return controller.getProjection();
    }

    /** The zoom level that fits the bound into the view. */
    public float getZoomToBound(MapBound bound) {
        return getZoomToBound(bound, getWidth(), getHeight());
    }

    /** The zoom level that fits the bound into a window of the given size, at most 21. */
    public float getZoomToBound(MapBound bound, int width, int height) {
        if (bound == null || width <= 0 || height <= 0) {
            return controller.getMapStatus().level;
        }
        double dx = Math.abs(bound.rightTopPt.getDoubleX() - bound.leftBottomPt.getDoubleX());
        double dy = Math.abs(bound.rightTopPt.getDoubleY() - bound.leftBottomPt.getDoubleY());
        double upp = Math.max(dx / width, dy / height);
        if (upp <= 0) {
            return 21f;
        }
        double level = 18 - Math.log(upp) / Math.log(2);
        return (float) Math.max(3, Math.min(21, Math.floor(level)));
    }

    public float getZoomToBoundF(MapBound bound) {
        if (bound == null || getWidth() <= 0 || getHeight() <= 0) {
            return controller.getMapStatus().level;
        }
        double dx = Math.abs(bound.rightTopPt.getDoubleX() - bound.leftBottomPt.getDoubleX());
        double dy = Math.abs(bound.rightTopPt.getDoubleY() - bound.leftBottomPt.getDoubleY());
        double upp = Math.max(dx / getWidth(), dy / getHeight());
        if (upp <= 0) {
            return 21f;
        }
        return (float) Math.max(3, Math.min(21, 18 - Math.log(upp) / Math.log(2)));
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public boolean addOverlay(Overlay overlay) {
        if (overlay == null || overlays.contains(overlay)) {
            return false;
        }
        overlays.add(overlay);
        if (overlay instanceof InnerOverlay) {
            ((InnerOverlay) overlay).attach(this);
        }
        return true;
    }

    public boolean removeOverlay(Overlay overlay) {
        if (overlay instanceof InnerOverlay) {
            ((InnerOverlay) overlay).detach();
        }
        return overlays.remove(overlay);
    }

    /**
     * The overlay of the given class on this map; the engine's built-in layers are created the
     * first time they are asked for.
     */
    @SuppressWarnings("unchecked")
    public <T extends Overlay> T getOverlay(Class<T> type) {
        for (Overlay o : overlays) {
            if (type.isInstance(o)) {
                return (T) o;
            }
        }
        try {
            T created = type.getDeclaredConstructor().newInstance();
            addOverlay(created);
            return created;
        } catch (Exception e) {
            return null;
        }
    }

    /** The overlay with the given engine layer id, or null. */
    public Overlay getOverlay(int layerId) {
        for (Overlay o : overlays) {
            if (o.mLayerID == layerId) {
                return o;
            }
        }
        return null;
    }

    /** The engine's route layers, one for each route of a car plan (three), created when first asked for. */
    public List<ITSRouteOverlay> getITSRouteOverlays() {
        List<ITSRouteOverlay> list = new ArrayList<ITSRouteOverlay>();
        for (Overlay o : overlays) {
            if (o instanceof ITSRouteOverlay) {
                list.add((ITSRouteOverlay) o);
            }
        }
        while (list.size() < 3) {
            ITSRouteOverlay created = new ITSRouteOverlay();
            addOverlay(created);
            list.add(created);
        }
        return list;
    }

    /** Redraws one overlay from its data. */
    public void refresh(Overlay overlay) {
        if (overlay == null) {
            return;
        }
        if (!overlays.contains(overlay)) {
            addOverlay(overlay);
        }
        controller.getBaseMap().UpdateLayers(overlay.mLayerID);
        for (MapTextureView.RenderMessageListener l : renderListeners) {
            l.onMessage(MapTextureView.MSG_RENDER);
        }
    }

    public void setTraffic(boolean traffic) {
        this.traffic = traffic;
        controller.getBaseMap().ShowTrafficMap(traffic);
    }

    public boolean isTraffic() {
        return traffic;
    }

    /** Traffic forecast: set by choosing a time other than now (day, hour, minute). */
    public void setItsPreTime(int day, int hour, int minute) {
        predictTraffic = day != 0 || hour != 0 || minute != 0;
        controller.getBaseMap().SetItsPreTime(day, hour, minute);
    }

    public boolean isPredictTraffic() {
        return predictTraffic;
    }

    public void setSatellite(boolean satellite) {
        this.satellite = satellite;
        controller.getBaseMap().ShowSatelliteMap(satellite);
    }

    public boolean isSatellite() {
        return satellite;
    }

    public void setStreetRoad(boolean streetRoad) {
        this.streetRoad = streetRoad;
        controller.getBaseMap().ShowStreetRoadMap(streetRoad);
    }

    public boolean isStreetRoad() {
        return streetRoad;
    }

    public void addSimpleOnGestureListener(GestureDetector.SimpleOnGestureListener l) {
        if (l != null && !gestureListeners.contains(l)) {
            gestureListeners.add(l);
        }
    }

    public void removeSimpleOnGestureListener(GestureDetector.SimpleOnGestureListener l) {
        gestureListeners.remove(l);
    }

    public List<GestureDetector.SimpleOnGestureListener> getSimpleOnGestureListeners() {
        return gestureListeners;
    }

    public void setOnLongPressListener(OnLongPressListener l) {
        onLongPressListener = l;
    }

    public OnLongPressListener getOnLongPressListener() {
        return onLongPressListener;
    }

    public void listenMapRenderMessage(MapTextureView.RenderMessageListener l) {
        if (l != null && !renderListeners.contains(l)) {
            renderListeners.add(l);
        }
    }

    public void unListenMapRenderMessage(MapTextureView.RenderMessageListener l) {
        renderListeners.remove(l);
    }

    public void unListenMapRenderMessage() {
        renderListeners.clear();
    }

    public void setDefaultLocationLayerData(List<OverlayLocationData> data) {
        defaultLocationLayerData = data == null ? new ArrayList<OverlayLocationData>() : data;
    }

    public List<OverlayLocationData> getDefaultLocationLayerData() {
        return defaultLocationLayerData;
    }

    public void clearDefaultLocationLayerData(Bundle bundle) {
        defaultLocationLayerData = new ArrayList<OverlayLocationData>();
    }

    /** Makes the surface translucent so views behind it show through. */
    public void setPixelFormatTransparent(boolean transparent) {
        if (transparent) {
            getHolder().setFormat(android.graphics.PixelFormat.TRANSLUCENT);
        } else {
            getHolder().setFormat(android.graphics.PixelFormat.OPAQUE);
        }
    }

    /** Hands a picture of the current map to the listener. */
    public void doCaptureMapView(MapRenderer.CaptureMapViewListener listener) {
        doCaptureMapView(listener, getWidth(), getHeight());
    }

    /** Hands a picture of the current map, scaled to width x height, to the listener. */
    public void doCaptureMapView(MapRenderer.CaptureMapViewListener listener, int width, int height) {
        if (listener == null) {
            return;
        }
        Bitmap bitmap = captureBitmap();
        if (width > 0 && height > 0 && (width != bitmap.getWidth() || height != bitmap.getHeight())) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        listener.onCompleted(bitmap);
        CaptureMapListener l = controller.getCaptureMapListener();
        if (l != null) {
            l.onGetCaptureMap(true);
        }
    }

    private Bitmap captureBitmap() {
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    /** Writes a picture of the current map to a PNG file and tells the capture listener. */
    public boolean saveScreenToLocal(String path) {
        return saveScreenToLocal(path, 0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /** Writes a picture of a part of the map to a PNG file and tells the capture listener. */
    public boolean saveScreenToLocal(String path, int x, int y, int width, int height) {
        Bitmap all = captureBitmap();
        int w = Math.max(1, Math.min(width, all.getWidth() - Math.max(0, x)));
        int h = Math.max(1, Math.min(height, all.getHeight() - Math.max(0, y)));
        boolean saved = writePng(path, Bitmap.createBitmap(all, Math.max(0, Math.min(x, all.getWidth() - 1)),
                Math.max(0, Math.min(y, all.getHeight() - 1)), w, h));
        CaptureMapListener l = controller.getCaptureMapListener();
        if (l != null) {
            l.onGetCaptureMap(saved);
        }
        return saved;
    }

    /** The view's worker for map jobs that must run one after another. */
    public ExecutorService getSingleThreadPool() {
        return singleThreadPool;
    }

    /** The engine switched render mode (0 continuous, 1 on demand); listeners are told. */
    public void onMapRenderModeChange(int mode) {
        renderMode = mode;
        MapRenderModeChangeListener l = controller.getMapRenderModeChangeListener();
        if (l != null) {
            l.onMapRenderModeChange(mode);
        }
    }

    private boolean writePng(String path, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void onForeground() {
        foreground = true;
        controller.getBaseMap().OnForeground();
    }

    public void onBackground() {
        foreground = false;
        controller.getBaseMap().OnBackground();
    }

    public boolean isForeground() {
        return foreground;
    }

    @Override
    public void onResume() {
        onForeground();
    }

    @Override
    public void onPause() {
        onBackground();
    }
}
