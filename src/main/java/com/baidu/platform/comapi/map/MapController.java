package com.baidu.platform.comapi.map;

import com.baidu.platform.comjni.map.basemap.AppBaseMap;

import org.json.JSONObject;

/**
 * The Java side of one engine map: keeps the map status, the engine's base map and the
 * listeners the pages set, and hands status changes on to the engine.
 */
public class MapController {
    private static int sNextMapId = 1;

    /** Heat-map layers the engine can show. */
    public enum HeatMapType {
        CITY(0), SCENERY(1), CEMETERY(2);

        private final int id;

        HeatMapType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    private AppBaseMap baseMap;
    private long mapId;
    private MapStatus mapStatus = new MapStatus();
    private MapGLSurfaceView mapView;
    private MapViewListener mapViewListener;
    private CaptureMapListener captureMapListener;
    private MapRenderModeChangeListener renderModeChangeListener;
    private StreetArrowClickListener streetArrowClickListener;
    private HideIndoorPopupListener hideIndoorPopupListener;
    private boolean mapClickEnable = true;
    private boolean doubleClickZoom = true;
    private boolean overlookGestureEnable = true;
    private boolean gesture3DEnable = true;
    private boolean movedMap;
    private boolean animationRunning;
    private int styleMode;
    private int mapTheme;
    private int mapScene;
    private IndoorMapInfo focusedIndoorMapInfo;
    private final Projection projection = new Projection(this);
    private final GestureMonitor gestureMonitor = new GestureMonitor();
    private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    private static android.os.Handler barHandler;

    public MapController() {
        baseMap = new AppBaseMap();
        baseMap.Create();
        mapId = sNextMapId++;
        listenMapBar();
    }

    /** The engine reports the indoor or scenery bar of what is in focus: posted as BMBarShowEvent, none as BMBarHiddeEvent. */
    private static synchronized void listenMapBar() {
        if (barHandler != null && barHandler.getLooper() == android.os.Looper.getMainLooper()) {
            return;
        }
        com.baidu.platform.comjni.engine.MessageProxy.unRegisterMessageHandler(AppBaseMap.MSG_MAP_BAR, barHandler);
        // A new main thread is a new process: nothing is in focus yet.
        new AppBaseMap().SetMapBarData(null);
        barHandler = new android.os.Handler(android.os.Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                android.os.Bundle bar = new android.os.Bundle();
                new AppBaseMap().getMapBarData(bar);
                if (msg.arg1 == 1 && bar.containsKey("uid")) {
                    com.baidu.platform.comapi.util.BMEventBus.getInstance().post(new BMBarShowEvent(
                            bar.getString("uid"), bar.getString("curfloor"), bar.getByteArray("barinfo")));
                } else {
                    com.baidu.platform.comapi.util.BMEventBus.getInstance().post(new BMBarHiddeEvent());
                }
            }
        };
        com.baidu.platform.comjni.engine.MessageProxy.registerMessageHandler(AppBaseMap.MSG_MAP_BAR, barHandler);
    }

    /** Shares the engine map of another controller (same id), as light map views do. */
    public void createByDuplicateAppBaseMap(long id) {
        mapId = id;
    }

    void setMapView(MapGLSurfaceView view) {
        mapView = view;
    }

    public MapGLSurfaceView getMapView() {
        return mapView;
    }

    public AppBaseMap getBaseMap() {
        return baseMap;
    }

    public long getMapId() {
        return mapId;
    }

    public MapStatus getMapStatus() {
        return new MapStatus(mapStatus);
    }

    public void setMapStatus(MapStatus status) {
        if (status == null) {
            return;
        }
        MapStatus old = mapStatus;
        mapStatus = new MapStatus(status);
        gestureMonitor.onStatusChanged(old, mapStatus);
        if (old.centerPtX != status.centerPtX || old.centerPtY != status.centerPtY) {
            movedMap = true;
        }
        baseMap.SetMapStatus(status.level, status.centerPtX, status.centerPtY, status.rotation,
                status.overlooking);
    }

    /**
     * Moves to the status; the engine draws no animation here, so the move is done at once and
     * the listener hears that the animation finished on the next turn of the main loop. A worker
     * that started it goes on after this call, so then the listener hears it once the duration is
     * over, as the engine's render thread ends the animation.
     */
    public void setMapStatusWithAnimation(MapStatus status, final int durationMs) {
        setMapStatus(status);
        animationRunning = true;
        final Runnable finish = new Runnable() {
            @Override
            public void run() {
                animationRunning = false;
                if (mapViewListener != null) {
                    mapViewListener.onMapAnimationFinish();
                }
            }
        };
        if (durationMs <= 0 || android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            mainHandler.post(finish);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(durationMs);
                } catch (InterruptedException e) {
                    // Reported at once.
                }
                mainHandler.post(finish);
            }
        }, "map-animation").start();
    }

    public boolean isMovedMap() {
        return movedMap;
    }

    public boolean isMapAnimationRunning() {
        return animationRunning;
    }

    public float getZoomLevel() {
        return mapStatus.level;
    }

    public int getScreenWidth() {
        if (mapView != null && mapView.getWidth() > 0) {
            return mapView.getWidth();
        }
        return mapStatus.winRound.right - mapStatus.winRound.left;
    }

    public int getScreenHeight() {
        if (mapView != null && mapView.getHeight() > 0) {
            return mapView.getHeight();
        }
        return mapStatus.winRound.bottom - mapStatus.winRound.top;
    }

    public Projection getProjection() {
        return projection;
    }

    /**
     * Screen positions of paths: the input is a JSON array of paths, each an array
     * [x0, y0, x1, y1, ...] of map points; the answer has the same form in screen pixels.
     */
    public String getProjectionPt(String paths) {
        org.json.JSONArray out = new org.json.JSONArray();
        try {
            org.json.JSONArray in = new org.json.JSONArray(paths);
            for (int i = 0; i < in.length(); i++) {
                org.json.JSONArray path = in.getJSONArray(i);
                org.json.JSONArray screen = new org.json.JSONArray();
                for (int j = 0; j + 1 < path.length(); j += 2) {
                    android.graphics.Point p = projection.toPixels(new com.baidu.platform.comapi.basestruct.GeoPoint(
                            path.getDouble(j + 1), path.getDouble(j)), (android.graphics.Point) null);
                    screen.put(p.x);
                    screen.put(p.y);
                }
                out.put(screen);
            }
        } catch (Exception e) {
            return "[]";
        }
        return out.toString();
    }

    /** The width in metres that the map's scale bar stands for at a zoom level. */
    public static int getScaleDis(int level) {
        switch (level) {
            case 1: return 2000000;
            case 2: return 1000000;
            case 3: return 500000;
            case 4: return 200000;
            case 5: return 100000;
            case 6: return 50000;
            case 7: return 25000;
            case 8: return 20000;
            case 9: return 10000;
            case 10: return 5000;
            case 11: return 2000;
            case 12: return 1000;
            case 13: return 500;
            case 14: return 200;
            case 15: return 100;
            case 16: return 50;
            case 17: return 20;
            case 18: return 10;
            case 19: return 5;
            case 20: return 2;
            case 21: return 1;
            default: return 0;
        }
    }

    public String getCityInfoByID(int cityId) {
        return baseMap.GetCityInfoByID(cityId);
    }

    public JSONObject getCityInfoJson(int cityId) {
        try {
            return new JSONObject(getCityInfoByID(cityId));
        } catch (Exception e) {
            return null;
        }
    }

    /** Map units (about metres) per screen pixel at the current level: 2^(18 - level). */
    public double getAdapterZoomUnitsEx() {
        return Math.pow(2, 18 - mapStatus.level);
    }

    /** Whether an indoor or scenery bar shows for what is in focus. */
    public boolean getMapBarShowData() {
        return baseMap.IsMapBarShown();
    }

    /** The id of the city at the map centre (0 when unknown). */
    public int getVMPMapCityCode() {
        return com.baidu.cityid.CityIdResolver.getCityId(mapStatus.centerPtX, mapStatus.centerPtY);
    }

    /** Loads a map skin's style into the engine before it is used. */
    public boolean importMapTheme(int theme) {
        return baseMap.ImportMapTheme(theme);
    }

    /** Hands the engine its resource and storage settings. */
    public boolean initMapResources(android.os.Bundle bundle) {
        return baseMap.Init(bundle);
    }

    public void set3DGestureEnable(boolean enable) {
        gesture3DEnable = enable;
    }

    public boolean is3DGestureEnable() {
        return gesture3DEnable;
    }

    /** Whether a point lies inside the border of the building or area in focus. */
    public boolean isInFocusBarBorder(com.baidu.platform.comapi.basestruct.GeoPoint pt, double radius) {
        return pt != null && baseMap.IsPointInFocusIDRBorder(pt.getLongitude(), pt.getLatitude());
    }

    public boolean saveScreenToLocal(String path) {
        return mapView != null && mapView.saveScreenToLocal(path);
    }

    public boolean saveScreenToLocal(String path, int x, int y, int width, int height) {
        return mapView != null && mapView.saveScreenToLocal(path, x, y, width, height);
    }

    /** Whether a popup (info window) is drawn at the screen point; the engine here draws none. */
    public boolean isPressedOnPopup(int x, int y) {
        return false;
    }

    /** Whether the map shows the indoor map of a building in focus. */
    public boolean isBaseIndoorMapMode() {
        return focusedIndoorMapInfo != null;
    }

    public IndoorMapInfo getFocusedBaseIndoorMapInfo() {
        return focusedIndoorMapInfo;
    }

    void setFocusedBaseIndoorMapInfo(IndoorMapInfo info) {
        focusedIndoorMapInfo = info;
    }

    public void SetStyleMode(int mode) {
        styleMode = mode;
        baseMap.SetStyleMode(mode);
    }

    public int getStyleMode() {
        return styleMode;
    }

    public void setMapTheme(int theme) {
        mapTheme = theme;
    }

    public void setMapTheme(int theme, android.os.Bundle extras) {
        mapTheme = theme;
    }

    public int getMapTheme() {
        return mapTheme;
    }

    public void setMapScene(int scene) {
        mapScene = scene;
    }

    public int getMapScene() {
        return mapScene;
    }

    public void setMapClickEnable(boolean enable) {
        mapClickEnable = enable;
    }

    public boolean getMapClickEnable() {
        return mapClickEnable;
    }

    public void setDoubleClickZoom(boolean enable) {
        doubleClickZoom = enable;
    }

    public boolean isDoubleClickZoom() {
        return doubleClickZoom;
    }

    public void setOverlookGestureEnable(boolean enable) {
        overlookGestureEnable = enable;
    }

    public boolean isOverlookGestureEnable() {
        return overlookGestureEnable;
    }

    public GestureMonitor getGestureMonitor() {
        return gestureMonitor;
    }

    /**
     * A tap the engine hit-tests: a marker of an itemized overlay (the topmost first) goes to that
     * overlay, as the click rect it falls in (onTap(item, rect, point)) or the item (onTap(item));
     * a marker of the my-map layer, an advert of the dynamic layer or a result mark of the search
     * result layer is reported as a tapped place
     * (while map objects take clicks), else a road event of the event layer as that event, else an operation event of the base
     * map as that event, else the background.
     */
    void onTap(int x, int y) {
        if (mapView == null) {
            return;
        }
        java.util.List<Overlay> overlays = new java.util.ArrayList<Overlay>(mapView.getOverlays());
        for (int k = overlays.size() - 1; k >= 0; k--) {
            if (overlays.get(k) instanceof ItemizedOverlay && tapItem((ItemizedOverlay<?>) overlays.get(k), x, y)) {
                return;
            }
        }
        if (mapViewListener == null) {
            return;
        }
        java.util.List<MapObj> hit = new java.util.ArrayList<MapObj>();
        for (Overlay o : mapClickEnable ? mapView.getOverlays() : new java.util.ArrayList<Overlay>()) {
            MapObj obj = o instanceof MyMapOverlay ? ((MyMapOverlay) o).itemAt(x, y, projection)
                    : o instanceof PoiDynamicMapOverlay ? ((PoiDynamicMapOverlay) o).itemAt(x, y, projection)
                    : o instanceof PoiOverlay ? ((PoiOverlay) o).itemAt(x, y, projection) : null;
            if (obj != null) {
                hit.add(obj);
            }
        }
        MapObj event = mapClickEnable && getBaseMap() != null ? trafficUgcEventAt(getBaseMap().getTrafficUGCEvents(), x, y) : null;
        MapObj opEvent = mapClickEnable && getBaseMap() != null ? trafficUgcEventAt(getBaseMap().getOpPoiEvents(), x, y) : null;
        if (hit.isEmpty() && event == null && opEvent != null) {
            mapViewListener.onClickedOPPoiEventMapObj(opEvent);
        } else if (hit.isEmpty() && event != null) {
            mapViewListener.onClickedTrafficUgcEventMapObj(event, true);
        } else if (hit.isEmpty()) {
            mapViewListener.onClickedBackground(x, y);
        } else {
            mapViewListener.onClickedPoiObj(hit);
        }
    }

    /** The event of an engine layer (road events, operation events) drawn nearest the tap within 40 px, as its map object. */
    private MapObj trafficUgcEventAt(org.json.JSONArray events, int x, int y) {
        MapObj obj = null;
        long nearest = Long.MAX_VALUE;
        for (int i = 0; i < events.length(); i++) {
            org.json.JSONObject e = events.optJSONObject(i);
            android.graphics.Point p = projection.toPixels(new com.baidu.platform.comapi.basestruct.GeoPoint(
                    e.optDouble("y"), e.optDouble("x")), (android.graphics.Point) null);
            long d = (long) (p.x - x) * (p.x - x) + (long) (p.y - y) * (p.y - y);
            if (Math.abs(p.x - x) <= 40 && Math.abs(p.y - y) <= 40 && d < nearest) {
                nearest = d;
                obj = new MapObj();
                obj.strUid = e.optString("id");
                obj.strText = e.optString("kind");
                obj.geoPt = new com.baidu.platform.comapi.basestruct.Point(e.optDouble("x"), e.optDouble("y"));
                obj.strJsonData = e.toString();
            }
        }
        return obj;
    }

    /** The item whose marker is drawn under the point (x from its left, y up from its bottom in its click rects). */
    private boolean tapItem(ItemizedOverlay<?> overlay, int x, int y) {
        for (int i = overlay.size() - 1; i >= 0; i--) {
            OverlayItem item = overlay.getItem(i);
            android.graphics.drawable.Drawable marker = item.getMarker();
            if (marker == null) {
                continue;
            }
            android.graphics.Point p = projection.toPixels(item.getPoint(), (android.graphics.Point) null);
            int w = marker.getIntrinsicWidth();
            int h = marker.getIntrinsicHeight();
            int left = p.x - Math.round(item.getAnchorX() * w);
            int bottom = p.y - Math.round(item.getAnchorY() * h) + h;
            if (x < left || x > left + w || y < bottom - h || y > bottom) {
                continue;
            }
            for (int r = 0; r < item.getClickRect().size(); r++) {
                android.os.Bundle rect = item.getClickRect().get(r);
                if (x - left >= rect.getInt("l") && x - left <= rect.getInt("r")
                        && bottom - y >= rect.getInt("b") && bottom - y <= rect.getInt("t")) {
                    return overlay.onTap(i, r, item.getPoint());
                }
            }
            return overlay.onTap(i);
        }
        return false;
    }

    public void setMapViewListener(MapViewListener l) {
        mapViewListener = l;
    }

    public MapViewListener getMapViewListener() {
        return mapViewListener;
    }

    public void setCaptureMapListener(CaptureMapListener l) {
        captureMapListener = l;
    }

    public CaptureMapListener getCaptureMapListener() {
        return captureMapListener;
    }

    public void setMapRenderModeChangeListener(MapRenderModeChangeListener l) {
        renderModeChangeListener = l;
    }

    public MapRenderModeChangeListener getMapRenderModeChangeListener() {
        return renderModeChangeListener;
    }

    public void setStreetArrowClickListener(StreetArrowClickListener l) {
        streetArrowClickListener = l;
    }

    public StreetArrowClickListener getStreetArrowClickListener() {
        return streetArrowClickListener;
    }

    public void setHideIndoorPopupListener(HideIndoorPopupListener l) {
        hideIndoorPopupListener = l;
    }

    public HideIndoorPopupListener getHideIndoorPopupListener() {
        return hideIndoorPopupListener;
    }
}
