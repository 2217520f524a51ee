/*
 * Forwards map operations from the component API to a map surface view and answers read queries
 * through the map info provider. The view is cached once at construction and guarded against null
 * in most mutators, while setMapStatus, animateTo, createItemizedOverlay and both car-route
 * methods fetch it from the factory on every call. Mode and position changes go into the shared
 * map view config before the view or the event bus is touched. Route camera methods build a route
 * bounding box, reshape it with fitBoundToScreen, and derive a zoom level and center from it.
 */
package com.baidu.mapframework.componentimpl;

import android.graphics.drawable.Drawable;

import com.baidu.baidumaps.route.util.RouteBoundUtil;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.api2.ComMapApi;
import com.baidu.mapframework.common.beans.CurrentMapStatusEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.ComplexPt;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.ITSRouteOverlay;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.Overlay;
import com.baidu.platform.comapi.map.RouteOverlay;
import com.baidu.platform.comapi.map.provider.MultiCarRouteProvider;
import com.baidu.platform.comapi.newsearch.util.CarRoutesSplitter;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.map.basemap.AppBaseMap;

import java.util.ArrayList;
import java.util.List;

public class MapApiImpl implements ComMapApi {

    /**
     * Each side of a route bound is widened by its span divided by this, so a span of 1000 units
     * gains 100 on both sides and becomes 1200.
     */
    private static final int MARGIN_DIVISOR = 10;
    /**
     * Fraction of the final vertical adjustment y in fitBoundToScreen that is added to the
     * bottom-left Y; TOP_RATIO is the fraction subtracted from the top-right Y.
     */
    private static final double BOTTOM_RATIO = 0.51;
    private static final double TOP_RATIO = 0.58;

    /**
     * Set only in the constructor, so if the factory has no view at that moment this stays null
     * and every method guarded by a null check does nothing for the life of the singleton.
     */
    private MapGLSurfaceView mapView;

    /**
     * Holder idiom: the instance and its view lookup are created on the first call, and JVM class
     * initialization guarantees a single instance across threads.
     */
    public static ComMapApi getInstance() {
        return Holder.INSTANCE;
    }

    static class Holder {
        static final MapApiImpl INSTANCE = new MapApiImpl();
    }

    private MapApiImpl() {
        mapView = MapViewFactory.getInstance().getMapView();
    }

    @Override
    public void addOverlay(Overlay overlay) {
        if (mapView != null) {
            mapView.addOverlay(overlay);
        }
    }

    @Override
    public void removeOverlay(Overlay overlay) {
        if (mapView != null) {
            mapView.removeOverlay(overlay);
        }
    }

    /**
     * Visibility is switched per map layer, not per overlay, so an overlay whose mLayerID is 0 is
     * left as it is; the overlay must be non-null once the view exists.
     */
    @Override
    public void showOverlay(Overlay overlay, boolean bShow) {
        if (mapView != null) {
            int layerId = overlay.mLayerID;
            if (layerId != 0) {
                showMapLayer(layerId, bShow);
            }
        }
    }

    @Override
    public void showMapLayer(int mapLayerId, boolean bShow) {
        if (mapView != null) {
            AppBaseMap baseMap = mapView.getController().getBaseMap();
            if (baseMap != null) {
                baseMap.ShowLayers(mapLayerId, bShow);
            }
        }
    }

    @Override
    public float getMapLevel() {
        return MapInfoProvider.getMapInfo().getMapLevel();
    }

    @Override
    public GeoPoint getMapCenter() {
        return MapInfoProvider.getMapInfo().getMapCenter();
    }

    @Override
    public MapBound getMapBound() {
        return MapInfoProvider.getMapInfo().getMapBound();
    }

    @Override
    public MapStatus getMapStatus() {
        return MapInfoProvider.getMapInfo().getMapStatus();
    }

    @Override
    public int getMapCenterCity() {
        return MapInfoProvider.getMapInfo().getMapCenterCity();
    }

    @Override
    public void setMapLevel(float level) {
        if (mapView != null) {
            // The cast truncates, so a requested level of 15.8 is applied as 15.
            mapView.setZoomLevel((int)level);
        }
    }

    @Override
    public void setMapCenter(GeoPoint center) {
        if (mapView != null) {
            mapView.setMapCenter(center);
        }
    }

    @Override
    public void setMapBound(MapBound bound) {
        if (mapView != null) {
            // Zoom comes from the info provider while the current status object is reused, so
            // rotation and overlook stay as they are and only center and level change.
            float level = getZoomToBound(bound);
            MapStatus status = mapView.getMapStatus();
            // The integer sum is halved in double arithmetic, so corners at x 101 and 200 give a
            // center x of 150.5.
            status.centerPtX = (double) (bound.leftBottomPt.getIntX() + bound.rightTopPt.getIntX()) / 2;
            status.centerPtY = (double) (bound.leftBottomPt.getIntY() + bound.rightTopPt.getIntY()) / 2;
            status.level = level;
            mapView.setMapStatus(status);
        }
    }

    @Override
    public void setMapStatus(MapStatus status) {
        // Unlike the guarded setters, this fetches the view from the factory each time and has no
        // null check.
        MapViewFactory.getInstance().getMapView().setMapStatus(status);
    }

    @Override
    public float getZoomToBound(MapBound bound) {
        return MapInfoProvider.getMapInfo().getZoomToBound(bound);
    }

    @Override
    public float getZoomToBound(MapBound bound, int width, int height) {
        return MapInfoProvider.getMapInfo().getZoomToBound(bound, width, height);
    }

    @Override
    public void markPois(String jsonData) {
    }

    @Override
    public void animateTo(MapStatus st, int animTime) {
        MapViewFactory.getInstance().getMapView().animateTo(st, animTime);
    }

    @Override
    public ItemizedOverlay createItemizedOverlay(Drawable defaultMarker) {
        // The overlay is built against the view current in the factory, not the cached field, and
        // a new instance is returned on every call.
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        return new ItemizedOverlay(defaultMarker, mapView);
    }

    @Override
    public void refreshOverlay(Overlay overlay) {
        if (mapView != null) {
            mapView.refresh(overlay);
        }
    }

    /**
     * 设置地图的位置
     * @param status
     */
    @Override
    public void setMapPositionStatus(MapViewConfig.PositionStatus status) {
        // Config is updated before the event is posted so that subscribers reading MapViewConfig
        // inside their handler see the new position status.
        MapViewConfig.getInstance().setPositionStatus(status);
        BMEventBus.getInstance().post(new CurrentMapStatusEvent(status));
    }

    /**
     * 获取地图的位置状态
     * @return
     */
    @Override
    public MapViewConfig.PositionStatus getMapPositionStatus() {
        return MapViewConfig.getInstance().getPositionStatus();
    }

    /**
     * 获取地图的视图模式
     * @return
     */
    @Override
    public MapViewConfig.MapMode getMapMode() {
        return MapViewConfig.getInstance().getMapMode();
    }

    /**
     * 设置地图的视图模式
     * @param mode
     */
    @Override
    public void setMapMode(MapViewConfig.MapMode mode) {
        // A null view or mode ignores the request, and a mode equal to the configured one returns
        // early so no animation is replayed.
        if (mapView == null || mode == null) {
            return;
        }

        MapViewConfig.MapMode curMode = MapViewConfig.getInstance().getMapMode();
        if (mode.equals(curMode)) {
            return;
        }

        // The current status is carried forward so only overlooking changes: 0 for 2D and -45 for
        // 3D, each animated with an animTime of 300; satellite mode only switches the satellite
        // flag and keeps the current overlooking.
        MapStatus mapStatus = mapView.getMapStatus();
        switch (mode) {
            case _2D:
                MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode._2D);
                mapView.setSatellite(false);
                mapStatus.overlooking = 0;
                mapView.animateTo(mapStatus, 300);
                break;
            case _3D:
                MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode._3D);
                mapView.setSatellite(false);
                mapStatus.overlooking = -45;
                mapView.animateTo(mapStatus, 300);
                break;
            case SATELLITE:
                MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode.SATELLITE);
                mapView.setSatellite(true);
                break;
        }
    }

    /**
     * 显示热力图
     * @param isShow 是否显示
     * @param dType 热力图的类型
     */
    @Override
    public void showHotMap(boolean isShow, int dType) {
        if (mapView != null) {
            // Heat map display is handed to the native base map; without a view or a base map the
            // request is dropped.
            AppBaseMap baseMap = mapView.getController().getBaseMap();
            if (baseMap != null) {
                baseMap.ShowHotMap(isShow, dType);
            }
        }
    }

    /**
     * 显示热力图
     * @param isShow 是否显示
     * @param dType 热力图的类型
     * @param uid 热力图的id
     */
    @Override
    public void showHotMap(boolean isShow, int dType, String uid) {
        if (mapView != null) {
            AppBaseMap baseMap = mapView.getController().getBaseMap();

            if (baseMap != null) {
                baseMap.ShowHotMap(isShow, dType, uid);
            }
        }

    }

    /**
     * 在地图上显示驾车路径
     * @param pos 表明是第几条路径
     * @param cars
     * @param showCars 是否显示cars
     */
    @Override
    public void showCarRouteOverlay(int pos, Cars cars, boolean showCars) {
        // Reads the factory's view and its traffic route overlays; with no overlays nothing is
        // drawn or cleared.
        MapGLSurfaceView mv = MapViewFactory.getInstance().getMapView();
        List<ITSRouteOverlay> overlays = mv.getITSRouteOverlays();
        int size = overlays == null ? 0 : overlays.size();
        if (overlays == null || size <= 0) {
            return;
        }
        // Showing with null cars leaves the overlays untouched; hiding clears every overlay.
        if (showCars) {
            if (cars != null) {
                MultiCarRouteProvider carRouteProvider = new MultiCarRouteProvider(null);
                CarRoutesSplitter carRoutesSplitter = new CarRoutesSplitter();
                try {
                    // Routes are loaded first, then the splitter derives per-route road types from
                    // the same result; if any step throws, drawing continues with whatever the
                    // provider already holds.
                    carRouteProvider.updateRoutes(cars);
                    carRoutesSplitter.splitRoutes(cars);
                    carRouteProvider.updateRoadTypes(carRoutesSplitter.getRouteTypeList());
                } catch (Exception e) {
                    // 解析失败时仍继续绘制已有数据
                }
                // Overlay i receives the render data for route i, with route pos as the focused
                // one and sections disabled.
                carRouteProvider.setFocus(pos);
                carRouteProvider.disableSection();
                for (int i = 0; i < size; i++) {
                    ITSRouteOverlay overlay = overlays.get(i);
                    if (overlay != null) {
                        overlay.setData(carRouteProvider.getRenderData(i));
                        overlay.SetOverlayShow(true);
                        overlay.UpdateOverlay();
                    }
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                ITSRouteOverlay overlay = overlays.get(i);
                if (overlay != null) {
                    overlay.clear();
                }
            }
        }
    }

    /**
     * 显示步行路线
     * @param isShow
     * @param walkPlan
     */
    @Override
    public boolean showFoorRouteOverlay(boolean isShow, WalkPlan walkPlan) {
        // Uses the cached view without a null check, so it must exist; returns false when no route
        // overlay is registered or when showing is requested without a plan, true otherwise.
        RouteOverlay walkOverlay = mapView.getOverlay(RouteOverlay.class);
        if (walkOverlay != null) {
            if (!isShow) {
                // Hiding clears the data, hides the overlay and pushes an update so the walk line
                // leaves the map.
                walkOverlay.clear();
                walkOverlay.SetOverlayShow(false);
                walkOverlay.UpdateOverlay();
            } else {
                if (walkPlan == null) {
                    return false;
                }
                walkOverlay.setWalkTag(RouteOverlay.WalkPlanTag.walk, false);
                walkOverlay.setPbData(walkPlan);
                walkOverlay.SetOverlayShow(true);
                walkOverlay.UpdateOverlay();
            }
            return true;
        }
        return false;
    }

    /**
     * 驾车路径中选择其中之一的路径显示
     * @param pos 代表是用户选择了第几条路径
     * @param show
     * @param cars
     * @return
     */
    @Override
    public boolean showSingleCarRouteOverlay(boolean show, int pos, Cars cars) {
        MapGLSurfaceView mv = MapViewFactory.getInstance().getMapView();
        List<ITSRouteOverlay> overlays = mv.getITSRouteOverlays();
        int size = overlays == null ? 0 : overlays.size();
        if (overlays == null || size <= 0) {
            return false;
        }
        if (show) {
            if (cars == null) {
                return false;
            }
            MultiCarRouteProvider carRouteProvider = new MultiCarRouteProvider(null);
            CarRoutesSplitter carRoutesSplitter = new CarRoutesSplitter();
            // Unlike showCarRouteOverlay, a parsing failure returns false before any overlay is
            // changed.
            try {
                carRouteProvider.updateRoutes(cars);
                carRoutesSplitter.splitRoutes(cars);
                carRouteProvider.updateRoadTypes(carRoutesSplitter.getRouteTypeList());
            } catch (Exception e) {
                return false;
            }
            carRouteProvider.setFocus(pos);
            carRouteProvider.disableSection();

            // Only the overlay at index pos is drawn, with node markers off for that route, and
            // every other overlay is cleared; a pos outside 0 to size-1 therefore clears all
            // overlays and still returns true.
            for (int i = 0; i < size; i++) {
                ITSRouteOverlay overlay = overlays.get(i);
                if (overlay != null) {
                    if (i == pos) {
                        carRouteProvider.getCarRouteProvider(pos).showNode(false);
                        overlay.setData(carRouteProvider.getRenderData(i));
                        overlay.SetOverlayShow(true);
                        overlay.UpdateOverlay();
                    } else {
                        overlay.clear();
                    }
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                ITSRouteOverlay overlay = overlays.get(i);
                if (overlay != null) {
                    overlay.clear();
                }
            }
        }
        return true;
    }

    /**
     * Builds a camera for one route without applying it: the route's step shapes give a bound,
     * which is padded and reshaped for the screen area between topH and bottomH, then converted
     * into a float zoom level and center on top of the current status.
     */
    @Override
    public MapStatus getCarMapStatus(Cars cars, int index, int topH, int bottomH) {
        MapStatus mapSt = mapView.getMapStatus();
        MapBound bound = getCarRouteBound(cars, index);
        bound = fitBoundToScreen(bound, topH, bottomH);
        float level = mapView.getZoomToBoundF(bound);
        // Integer division truncates the midpoint here, so x 101 and 200 give 150, unlike the
        // 150.5 of setMapBound.
        mapSt.centerPtX = (bound.leftBottomPt.getIntX() + bound.rightTopPt.getIntX()) / 2;
        mapSt.centerPtY = (bound.leftBottomPt.getIntY() + bound.rightTopPt.getIntY()) / 2;
        mapSt.level = level;
        return mapSt;
    }

    /**
     * Same as getCarMapStatus, with the bound taken from the walk plan.
     */
    @Override
    public MapStatus getWalkMapStatus(WalkPlan walkPlan, int topH, int bottomH) {
        MapStatus mapSt = mapView.getMapStatus();
        MapBound bound = getWalkBound(walkPlan);
        bound = fitBoundToScreen(bound, topH, bottomH);
        float level = mapView.getZoomToBoundF(bound);
        mapSt.centerPtX = (bound.leftBottomPt.getIntX() + bound.rightTopPt.getIntX()) / 2;
        mapSt.centerPtY = (bound.leftBottomPt.getIntY() + bound.rightTopPt.getIntY()) / 2;
        mapSt.level = level;
        return mapSt;
    }

    /**
     * Mutates the given bound in place and returns the same object; a null bound is returned
     * unchanged.
     */
    private MapBound fitBoundToScreen(MapBound bound, int topH, int bottomH) {

        if (bound != null) {
            // Bound拉大
            double cx = bound.rightTopPt.getDoubleX() - bound.leftBottomPt.getDoubleX();
            double cy = bound.rightTopPt.getDoubleY() - bound.leftBottomPt.getDoubleY();
            bound.rightTopPt.setDoubleX(bound.rightTopPt.getDoubleX() + (cx / MARGIN_DIVISOR));
            bound.rightTopPt.setDoubleY(bound.rightTopPt.getDoubleY() + (cy / MARGIN_DIVISOR));
            bound.leftBottomPt.setDoubleX(bound.leftBottomPt.getDoubleX() - (cx / MARGIN_DIVISOR));
            bound.leftBottomPt.setDoubleY(bound.leftBottomPt.getDoubleY() - (cy / MARGIN_DIVISOR));

            // Y的斜率k
            double k = (SysOSAPIv2.getInstance().getScreenHeight() - (topH + bottomH)) * 1.0 / SysOSAPIv2.getInstance().getScreenWidth();
            // A bound with zero width and height makes m NaN, the comparison below false, and the
            // else branch then changes nothing because cx2 - cx is 0.
            double m = cy / cx;

            // Example: spans 1000 by 500 give m = 0.5, at most 1.22, so cy2 is about 1222 and
            // derlty about 722, and half of that, about 361, is added to the bottom-left Y and
            // subtracted from the top-right Y.
            if (m <= k) {
                // x范围小，理论位置y范围大
                double cy2 = k * cx;
                double derlty = cy2 - cy;
                bound.leftBottomPt.setDoubleY(bound.leftBottomPt.getDoubleY() + (derlty / 2));
                bound.rightTopPt.setDoubleY(bound.rightTopPt.getDoubleY() - (derlty / 2));
            } else {
                // y范围小，理论位置x范围大
                double cx2 = cy / k;
                double derltx = cx2 - cx;
                bound.leftBottomPt.setDoubleX(bound.leftBottomPt.getDoubleX() - (derltx / 2));
                bound.rightTopPt.setDoubleX(bound.rightTopPt.getDoubleX() + (derltx / 2));
            }

            // Second pass: k becomes the screen's width-to-height ratio, cy the height matching
            // the current width at that ratio, and y that height plus the top-right Y minus the
            // bottom-left Y; 0.51 of y is then added to the bottom-left Y and 0.58 of y subtracted
            // from the top-right Y.
            k = SysOSAPIv2.getInstance().getScreenWidth()*1.0/SysOSAPIv2.getInstance().getScreenHeight();
            cy = (bound.rightTopPt.getDoubleX() - bound.leftBottomPt.getDoubleX())/k;
            double y = cy - (bound.leftBottomPt.getDoubleY() - bound.rightTopPt.getDoubleY());
            bound.leftBottomPt.setDoubleY(bound.leftBottomPt.getDoubleY() + (BOTTOM_RATIO * y));
            bound.rightTopPt.setDoubleY(bound.rightTopPt.getDoubleY() - (TOP_RATIO * y));
        }
        return bound;
    }

    /**
     * Flattens one route's steps: each Stepis entry names a start index s and a count n into the
     * result's shared step list, so s 3 and n 2 add steps 3 and 4; overlapping entries add a step
     * more than once.
     */
    private List<Cars.Content.Steps> getRouteSteps(Cars carResult, int routeIndex) {
        List<Cars.Content.Steps> pathSteps = new ArrayList<Cars.Content.Steps>();
        for (Cars.Content.Routes.Legs curLegs1 : carResult.getContent()
                .getRoutes(routeIndex).getLegsList()) {
            for (Cars.Content.Routes.Legs.Stepis curStepis : curLegs1
                    .getStepisList()) {
                for (int i = curStepis.getS(); i < (curStepis.getS() + curStepis
                        .getN()); i++) {
                    pathSteps.add(carResult.getContent().getStepsList().get(i));
                }
            }
        }
        return pathSteps;
    }

    /**
     * A null plan gives a null bound, which fitBoundToScreen passes through.
     */
    private MapBound getWalkBound(WalkPlan walk) {
        if (walk == null) {
            return null;
        }
        return RouteBoundUtil.getWalkPlanBound(walk);
    }

    /**
     * The first step whose shape yields a ComplexPt seeds the bound from its corners, and later
     * shapes only widen it by taking the min of lower-left and max of upper-right coordinates;
     * null steps and shapes are skipped, and with none usable the fresh MapBound is returned
     * untouched.
     */
    private MapBound getCarRouteBound(Cars curCars, int routeIndex) {
        List<Cars.Content.Steps> pathSteps = getRouteSteps(curCars, routeIndex);
        boolean bFlag = false;
        MapBound startMapBound = new MapBound();
        for (int stepIndex = 0; stepIndex < pathSteps.size(); stepIndex++) {
            if (pathSteps.get(stepIndex) != null) {
                ComplexPt compPt = ComplexPt
                        .createComplexPt(pathSteps.get(stepIndex)
                                .getSpathList());
                if (!bFlag && compPt != null) {
                    bFlag = true;
                    startMapBound.leftBottomPt.setIntX(compPt.mLL
                            .getIntX());
                    startMapBound.leftBottomPt.setIntY(compPt.mLL
                            .getIntY());
                    startMapBound.rightTopPt.setIntX(compPt.mRu.getIntX());
                    startMapBound.rightTopPt.setIntY(compPt.mRu.getIntY());
                } else if (compPt != null) {
                    startMapBound.leftBottomPt.setIntX(startMapBound.leftBottomPt
                            .getIntX() < compPt.mLL.getIntX() ? startMapBound.leftBottomPt
                            .getIntX() : compPt.mLL.getIntX());
                    startMapBound.leftBottomPt.setIntY(startMapBound.leftBottomPt
                            .getIntY() < compPt.mLL.getIntY() ? startMapBound.leftBottomPt
                            .getIntY() : compPt.mLL.getIntY());
                    startMapBound.rightTopPt.setIntX(startMapBound.rightTopPt
                            .getIntX() > compPt.mRu.getIntX() ? startMapBound.rightTopPt
                            .getIntX() : compPt.mRu.getIntX());
                    startMapBound.rightTopPt.setIntY(startMapBound.rightTopPt
                            .getIntY() > compPt.mRu.getIntY() ? startMapBound.rightTopPt
                            .getIntY() : compPt.mRu.getIntY());
                }

            }
        }
        return startMapBound;
    }

    /**
     * 获取当前地图界面城市名称
     * @return
     */
    @Override
    public String getMapCityName() {
        return MapInfoProvider.getMapInfo().getMapCenterCityName();
    }

    /**
     * 获取当前地图中心城市类型
     * @return
     */
    @Override
    public int getMapCityType() {
        return MapInfoProvider.getMapInfo().getMapCenterCityType();
    }
    /**
     * 获取当前漫游瓦片图部图状态
     */
    @Override
    public boolean isTravelRoamingLayerOn(){
        return GlobalConfig.getInstance().isTravelMapLayerOn();
    }
}
