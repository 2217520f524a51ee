/*
 * View model for a station-exit screen. It holds the name, uid and type of the place, together
 * with the station and exit names and uids, each null until set. saveData and restoreData are
 * empty, so none of these values goes into or comes out of the Bundle; they last only as long as
 * this object.
 */
package com.baidu.baidumaps.poi.model;

import android.os.Bundle;

import com.baidu.mapframework.app.mvc.ViewModel;

public class StationExitViewModel implements ViewModel {
    private String name = null;
    private String uid = null;
    private String type = null;
    private String station = null;
    private String stationUid = null;
    private String exitName = null;
    private String exitUid = null;

    @Override
    public void saveData(Bundle bundle) {
    }

    @Override
    public void restoreData(Bundle bundle) {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStation() {
        return this.station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getStationUid() {
        return this.stationUid;
    }

    public void setStationUid(String stationUid) {
        this.stationUid = stationUid;
    }

    public String getExitName() {
        return this.exitName;
    }

    public void setExitName(String exitName) {
        this.exitName = exitName;
    }

    public String getExitUid() {
        return this.exitUid;
    }

    public void setExitUid(String exitUid) {
        this.exitUid = exitUid;
    }
}
