/*
 * Plain holder for a light map's state. It pairs a map status with a traffic string list, a bus
 * string and an integer traffic state, each read and written through its getter and setter.
 */
package com.baidu.baidumaps.common.lightmap;

import com.baidu.platform.comapi.map.MapStatus;

import java.util.List;

/**
 * 轻量级地图的状态数据
 */
public class LightMapState{
    private MapStatus mapStatus;
    private List<String> itsData;
    private int trafficState;
    private String busData;

    public LightMapState(MapStatus mapStatus, List<String> itsData) {
        this.mapStatus = mapStatus;
        this.itsData = itsData;
    }

    /**
     * The two-argument and no-argument constructors leave trafficState at 0 and busData null. The
     * no-argument one also leaves the status and the traffic list null.
     */
    public LightMapState(int trafficState, MapStatus mapStatus, List<String> itsData) {
        this.trafficState = trafficState;
        this.mapStatus = mapStatus;
        this.itsData = itsData;
    }

    public LightMapState(){}

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMapStatus(MapStatus mapStatus) {
        this.mapStatus = mapStatus;
    }

    public List<String> getItsData() {
        return itsData;
    }

    public void setItsData(List<String> itsData) {
        this.itsData = itsData;
    }

    public int getTrafficState() {
        return trafficState;
    }

    public void setTrafficState(int trafficState) {
        this.trafficState = trafficState;
    }

    public String getBusData() {
        return busData;
    }

    public void setBusData(String busData) {
        this.busData = busData;
    }
}
