/*
 * Decides whether the current location counts as indoor, and sets the location marker style and
 * BLE indoor mode from that. Each check reads a fresh location from LocationManager.
 * updateIndoorStyle combines the focus-border check with the given floor to choose the normal or
 * indoor style, and never changes the style while it is walk. It then pushes the location, with
 * the latest orientation angle, to the location overlay.
 */
package com.baidu.baidumaps.indoor;

import android.text.TextUtils;

import com.baidu.mapframework.common.ble.BleIndoorSwitch;
import com.baidu.mapframework.common.sensor.OrientationManager;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.LocationOverlay;
import com.baidu.platform.comapi.map.MapController;

/**
 * 室内定位相关的工具类
 */
public class IndoorLocationUtils {

    /**
     * Returns false without a location or map controller; otherwise asks the controller whether
     * the location's latitude and longitude lie within the focus bar border, passing 0.0 as the
     * extra argument.
     */
    public static boolean isLocationInFocusBorder() {
        boolean isLocationInFocusBorder = false;
        LocationManager.LocData data = LocationManager.getInstance().getCurLocation(null);
        if(data != null) {
            MapController controller = MapViewFactory.getInstance().getMapView().getController();
            if(controller != null) {
                isLocationInFocusBorder = controller.isInFocusBarBorder(
                        new GeoPoint(data.latitude, data.longitude), 0.0);
            }
        }
        return isLocationInFocusBorder;
    }

    /**
     * 是否在室内定位成功
     */
    public static boolean isLocatedInIndoorBuilding() {
        // Requires a building id, a floor id and isIbeacon equal to 1; anything else, including a
        // missing location, gives false.
        boolean isLocatedInIndoor = false;
        LocationManager.LocData data = LocationManager.getInstance().getCurLocation(null);
        if (data != null) {
            if (data.buildingId != null && data.floorId != null && data.isIbeacon == 1) {
                isLocatedInIndoor = true;
            }
        }
        return isLocatedInIndoor;
    }

    /**
     * 更新当前的室内定位状态
     * @param floor  需要展示定位状态的楼层ID
     */
    public static void updateIndoorStyle(String floor) {
        boolean isLocIndoor = isLocationInFocusBorder();
        LocationManager.LocData data = LocationManager.getInstance().getCurLocation(null);
        // Floors match case-insensitively. Floor F2 against located floor f2 gives normal, F1
        // against F2 gives indoor, and an empty floor on either side falls back to normal.
        if (isLocIndoor) {
            if (floor != null && floor.equalsIgnoreCase(data.floorId)) {
                //室内定位 and 定位对应楼层
                if (LocationManager.getInstance().getStyle() != LocationManager.style.walk) {
                    LocationManager.getInstance().setNormalStyle(LocationManager.style.normal);
                }
            } else if (!TextUtils.isEmpty(floor) && !TextUtils.isEmpty(data.floorId)) {
                //室内定位 and 非定位对应楼层
                if (LocationManager.getInstance().getStyle() != LocationManager.style.walk) {
                    LocationManager.getInstance().setNormalStyle(LocationManager.style.indoor);
                }
            } else {
                //当前楼层不在室内定位范围内
                if (LocationManager.getInstance().getStyle() != LocationManager.style.walk) {
                    LocationManager.getInstance().setNormalStyle(LocationManager.style.normal);
                }
            }
        } else {//无室内定位信息
            if (LocationManager.getInstance().getStyle() != LocationManager.style.walk) {
                LocationManager.getInstance().setNormalStyle(LocationManager.style.normal);
            }
        }

        // 刷新定位图层
        LocationOverlay locationOverlay = MapViewFactory.getInstance()
                .getMapView().getOverlay(LocationOverlay.class);
        // Without a location the overlay refresh is skipped, and the overlay is updated only when
        // the map view has one.
        if (data == null) {
            return;
        }
        data.direction = OrientationManager.getInstance().getLastAngle();
        String strData = data.toLocationOverlayJsonString(false);
        if (locationOverlay != null) {
            locationOverlay.setData(strData);
            locationOverlay.UpdateOverlay();
        }
    }


    /**
     * BLE indoor mode starts only when the switch is enabled, the location is a beacon fix inside
     * a building and it lies within the focus border. stopBleIndoor stops it without any checks.
     */
    public static void tryStartBleIndoor(){
        if(BleIndoorSwitch.getInstance().isEnabled(AppContextHolder.getContext())
                && IndoorLocationUtils.isLocatedInIndoorBuilding()
                && IndoorLocationUtils.isLocationInFocusBorder()){
            LocationManager.getInstance().tryStartBLEIndoorMode();
        }
    }

    public static void stopBleIndoor(){
        LocationManager.getInstance().stopBLEIndoorMode();
    }
}
