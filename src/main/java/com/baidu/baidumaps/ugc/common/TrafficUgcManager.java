/*
 * Switches the traffic UGC layer of the shared map view on and off, and forwards data and label
 * focus to its base map. A flag makes enable and disable act only on a real state change, and each
 * call looks up the map controller afresh.
 */
package com.baidu.baidumaps.ugc.common;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapController;

/**
 * UGC管理类
 *
 */
public class TrafficUgcManager {

    /**
     * Set before the base map is checked, so if no base map exists the flag still flips and a
     * repeated enable does nothing until disable is called.
     */
    private boolean trafficUgcEnabled = false;
    private static class TrafficUgcHolder{
        static final TrafficUgcManager INSTANCE = new TrafficUgcManager();
    }

    public static TrafficUgcManager getInstance(){
        return TrafficUgcHolder.INSTANCE;
    }

    public void enableTrafficUgc(){
        if(!trafficUgcEnabled){
            trafficUgcEnabled = true;
            MapController mapController = MapViewFactory.getInstance().getMapView().getController();
            // Only enable checks the controller for null; the other methods check just the base
            // map.
            if(mapController != null && mapController.getBaseMap() != null){
                mapController.getBaseMap().showTrafficUGCMap(true);
            }
        }
    }

    public void disableTrafficUgc(){

        if(trafficUgcEnabled){
            trafficUgcEnabled = false;
            MapController mapController = MapViewFactory.getInstance().getMapView().getController();
            if(mapController.getBaseMap() != null){
                mapController.getBaseMap().showTrafficUGCMap(false);
            }
        }
    }

    public void setTrafficUGCData(String str){
        MapController mapController = MapViewFactory.getInstance().getMapView().getController();
        // Data is passed on whatever the enabled flag says.
        if(mapController.getBaseMap() != null){
            mapController.getBaseMap().setTrafficUGCData(str);
        }
    }

    public void unfocusLabel(){
        MapController mapController = MapViewFactory.getInstance().getMapView().getController();
        if(mapController.getBaseMap() != null){
            mapController.getBaseMap().unFocusTrafficUGCLabel();
        }
    }


    public void focusLabel(){
        MapController mapController = MapViewFactory.getInstance().getMapView().getController();
        if(mapController.getBaseMap() != null){
            mapController.getBaseMap().focusTrafficUGCLabel();
        }
    }

    /** Same as setTrafficUGCData. */
    public void setTrafficUgcData(String str) {
        setTrafficUGCData(str);
    }
}
