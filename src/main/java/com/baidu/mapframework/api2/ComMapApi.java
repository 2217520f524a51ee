package com.baidu.mapframework.api2;

import android.graphics.drawable.Drawable;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.Overlay;

/**
 * Component-facing API; implemented by componentimpl.MapApiImpl.
 */
public interface ComMapApi {
    void addOverlay(Overlay overlay);

    void removeOverlay(Overlay overlay);

    void showOverlay(Overlay overlay, boolean bShow);

    void showMapLayer(int mapLayerId, boolean bShow);

    float getMapLevel();

    GeoPoint getMapCenter();

    MapBound getMapBound();

    MapStatus getMapStatus();

    int getMapCenterCity();

    void setMapLevel(float level);

    void setMapCenter(GeoPoint center);

    void setMapBound(MapBound bound);

    void setMapStatus(MapStatus status);

    float getZoomToBound(MapBound bound);

    float getZoomToBound(MapBound bound, int width, int height);

    void markPois(String jsonData);

    void animateTo(MapStatus st, int animTime);

    ItemizedOverlay createItemizedOverlay(Drawable defaultMarker);

    void refreshOverlay(Overlay overlay);

    void setMapPositionStatus(MapViewConfig.PositionStatus status);

    MapViewConfig.PositionStatus getMapPositionStatus();

    MapViewConfig.MapMode getMapMode();

    void setMapMode(MapViewConfig.MapMode mode);

    void showHotMap(boolean isShow, int dType);

    void showHotMap(boolean isShow, int dType, String uid);

    void showCarRouteOverlay(int pos, Cars cars, boolean showCars);

    boolean showFoorRouteOverlay(boolean isShow, WalkPlan walkPlan);

    boolean showSingleCarRouteOverlay(boolean show, int pos, Cars cars);

    MapStatus getCarMapStatus(Cars cars, int index, int topH, int bottomH);

    MapStatus getWalkMapStatus(WalkPlan walkPlan, int topH, int bottomH);

    String getMapCityName();

    int getMapCityType();

    boolean isTravelRoamingLayerOn();
}
