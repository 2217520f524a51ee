package com.baidu.mapframework.common.mapview.action.v2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.action.LocationMapAction;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.LocationOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.OverlayLocationData;

import java.util.ArrayList;
import java.util.List;

/**
 * The location behaviour of the map (LocationMapAction) in the route map layouts. While a car
 * route is shown the own-position mark can be a car, and it can follow the positions of car
 * navigation instead of the location service (setUseMapLocation(false)).
 */
public class RouteLocationMapAction extends LocationMapAction {
    private boolean useMapLocation = true;

    public void setUseMapLocation(boolean useMapLocation) {
        this.useMapLocation = useMapLocation;
    }

    public boolean getUseMapLocation() {
        return useMapLocation;
    }

    /**
     * Draws data as the own position, with the direction arrow in compass mode.
     */
    public void updateLocOverlay(LocationManager.LocData data, MapViewConfig.PositionStatus status) {
        if (data == null) {
            return;
        }
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        LocationOverlay overlay = mapView.getOverlay(LocationOverlay.class);
        if (overlay != null) {
            overlay.setData(data.toLocationOverlayJsonString(status == MapViewConfig.PositionStatus.COMPASS));
            overlay.UpdateOverlay();
        }
    }

    /**
     * A position from car navigation (map coordinates and heading); drawn only while the map
     * location is not used.
     */
    public void updateLocationUseNavi(float angle, double x, double y) {
        if (useMapLocation) {
            return;
        }
        LocationManager.LocData data = LocationManager.getInstance().getCurLocation(null);
        data.longitude = x;
        data.latitude = y;
        data.direction = angle;
        updateLocOverlay(data, MapViewConfig.PositionStatus.COMPASS);
    }

    /**
     * Shows the own position as a car.
     */
    public void changeCarIcon() {
        Drawable drawable = AppContextHolder.getContext().getResources().getDrawable(R.drawable.icon_car);
        Bitmap bitmap = drawableToBitmap(drawable);
        OverlayLocationData car = new OverlayLocationData();
        car.setImage(bitmap);
        car.setImgWidth(bitmap.getWidth());
        car.setImgHeight(bitmap.getHeight());
        car.setImgName("car");
        car.setRotation(1);
        List<OverlayLocationData> list = new ArrayList<OverlayLocationData>();
        list.add(car);
        MapViewFactory.getInstance().getMapView().setDefaultLocationLayerData(list);
    }

    /**
     * Back to the default own-position mark.
     */
    public void clearLocationIcon() {
        MapViewFactory.getInstance().getMapView().clearDefaultLocationLayerData(new Bundle());
    }
}
