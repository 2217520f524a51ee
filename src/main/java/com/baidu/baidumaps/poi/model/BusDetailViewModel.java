/*
 * Holds the state of a bus-line detail screen: the selected line, its raw JSON, city id, current
 * station index, a search key and whether the screen came from a bus line. Callers fill it through
 * setters and read it back. saveData keeps the caller's Bundle and getSavedData hands that same
 * Bundle back, while restoreData does nothing. Station names come from getStationName, which
 * clamps the index into the line's station list.
 */
package com.baidu.baidumaps.poi.model;

import android.os.Bundle;

import com.baidu.mapframework.app.mvc.ViewModel;
import com.baidu.platform.comapi.search.BusDetailResult;

public class BusDetailViewModel implements ViewModel {
    private int cityId;
    private BusDetailResult.OneLineInfo busLine;
    private String json;
    private Bundle savedState;
    private int stationIndex;
    private boolean fromBusLine;
    private String searchKey;

    @Override
    public void saveData(final Bundle bundle) {
        // Keeps the Bundle reference itself, not a copy, so later changes the caller makes to it
        // show up in getSavedData.
        this.savedState = bundle;
    }

    @Override
    public void restoreData(Bundle bundle) {

    }

    public Bundle getSavedData() {
        if (this.savedState != null) {
            return this.savedState;
        }
        return null;
    }

    public void setBusLine(final BusDetailResult.OneLineInfo busLine) {
        this.busLine = busLine;
    }

    public BusDetailResult.OneLineInfo getBusLine() {
        return this.busLine;
    }

    public void setJson(final String json) {
        this.json = json;
    }

    public String getJson() {
        return this.json;
    }

    public void setCityId(final int cityID) {
        this.cityId = cityID;
    }

    public int getCityId() {
        return this.cityId;
    }

    public void setStationIndex(final int stationIndex) {
        this.stationIndex = stationIndex;
    }

    public int getStationIndex() {
        return this.stationIndex;
    }

    public void setFromBusLine(final boolean bFromBusLine) {
        this.fromBusLine = bFromBusLine;
    }

    public boolean isFromBusLine() {
        return this.fromBusLine;
    }

    public void setSearchKey(String key) {
        this.searchKey = key;
    }

    public String getSearchKey() {
        return this.searchKey;
    }

    public String getCurrentStationName() {
        return getStationName(stationIndex);
    }

    /**
     * Clamps out-of-range indexes instead of failing: with 5 stations, index 7 reads station 4 and
     * index -2 reads station 0. Returns an empty string when there is no line or its station list
     * is null or empty.
     */
    public String getStationName(int index) {
        String name = "";
        int tmpIndex = index;
        if (busLine != null && busLine.getStations() != null && !busLine.getStations().isEmpty()) {
            if (index >= busLine.getStations().size()) {
                tmpIndex = busLine.getStations().size() - 1;
            } else if (index < 0) {
                tmpIndex = 0;
            }

            name = busLine.getStations(tmpIndex).name;
        }

        return name;
    }
}
