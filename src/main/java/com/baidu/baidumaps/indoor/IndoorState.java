/*
 * A single shared holder for the selected indoor floor, its attribute, the building id and a
 * car-finding flag, plus a static helper that reads the focused indoor map from the cached map
 * view. The fields are plain, unsynchronized values that callers set and read.
 */
package com.baidu.baidumaps.indoor;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.IndoorMapInfo;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

/**
 * 室内地图的状态
 */
public class IndoorState {

    /**
     * 当前的楼层ID
     */
    private String floorId;

    /**
     * 当前的楼层属性
     */
    private double floorAttr;

    /**
     * 当前楼的ID
     */
    private String buildingId;


    /**
     * False until setFindingCar changes it.
     */
    private boolean findingCar;

    private IndoorState() {

    }

    /**
     * The single instance is built when getInstance first loads this holder class, and JVM class
     * initialization runs that creation once.
     */
    private static final class InstanceHolder {
        private static final IndoorState instance = new IndoorState();
    }

    public static IndoorState getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 当前聚焦的室内地图的状态
     */
    public static IndoorMapInfo getFocusedIndoorMapInfo() {
        // Returns null when no map view is cached or the cached view has no controller.
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getCachedMapView();
        MapController mapController = null;
        if (mapView != null) {
            mapController = mapView.getController();
            if (mapController != null) {
                return mapController.getFocusedBaseIndoorMapInfo();
            }
        }
        return null;
    }

    /**
     * 当前选中的楼层id
     */
    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String curFloorId) {
        floorId = curFloorId;
    }

    /**
     * 当前的建筑id
     */
    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingIdValue) {
        buildingId = buildingIdValue;
    }

    /**
     * 当前楼层属性
     */
    public double getFloorAttr() {
        return floorAttr;
    }

    public void setFloorAttr(double curFloorAttr) {
        floorAttr = curFloorAttr;
    }

    public void setFindingCar(boolean isFindingCar) {
        this.findingCar = isFindingCar;
    }

    public boolean isFindingCar() {
        return findingCar;
    }

}
