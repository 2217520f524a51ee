/*
 * Keeps one shared holder for a list of station entries and for a selected index and name, which
 * callers set and read independently.
 */
package com.baidu.baidumaps.route.result;

import com.baidu.entity.pb.Rtbl;

import java.util.List;

public class RouteStationManager {
    private RouteStationManager(){}

    public static RouteStationManager getInstance(){
        // The nested holder class is initialized on first access, so the instance is created
        // lazily on the first getInstance call without explicit locking.
        return InstanceHolder.INSTANCE;
    }

    private List<Rtbl.Content.Stations> stations = null;

    public void setStations(List<Rtbl.Content.Stations> stations){
        // Stores the caller's list reference, so later changes to that list show up through
        // getStations.
        this.stations = stations;
    }
    public List<Rtbl.Content.Stations> getStations(){
        return this.stations;
    }

    /**
     * The selected index defaults to 0 and the name to null; neither is checked against the
     * station list.
     */
    private int selectedIndex;
    private String selectedStationName;

    public void setSelectedIndex(int postion){
        this.selectedIndex = postion;
    }

    public int getSelectedIndex(){
        return this.selectedIndex;
    }

    public void setSelectedStationName(String stationName){
        this.selectedStationName = stationName;
    }

    public String getSelectedStationName(){
        return this.selectedStationName;
    }

    static class InstanceHolder{
        static final RouteStationManager INSTANCE = new RouteStationManager();
    }
}
